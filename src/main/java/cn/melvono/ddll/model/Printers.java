/*
 * Lists front and back printers with an overall status; each printer has an id, a name, its own
 * status and a printed count.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class Printers {
	public List<PrintBean> front;
	public List<PrintBean> back;
	public int status;

	public static class PrintBean{
		public int printerId;
		public String printerName;
		public int status;
		public int printedNum;
	}
}

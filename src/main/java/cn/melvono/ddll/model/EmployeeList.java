/*
 * Holds two status values for the whole list and a list of employees, each with contact details,
 * department, service count, and saler and butler flags.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class EmployeeList {

	public int butlerStatus;
	public int salerStatus;
	public List<ListBean> list;

	public static class ListBean {
		public int employeeId;
		public String realName;
		public String phone;
		public String position;
		public String department;
		public int userType;
		public int roomInServiceCount;
		public String avatar;
		public boolean isSaler;
		public boolean isButler;
	}
}

/*
 * One selectable entry in a choice list, with a key, description, selection and enable flags, an
 * amount, a status and an item type; it can be built directly or copied from a printer entry.
 */
package cn.melvono.ddll.model;

public class ChoiceItem {

    public int key;
    public String desc;
    public boolean isSelect;
    /**
     * Boxed Boolean, so unlike isSelect it can be null; the no-argument and two-argument
     * constructors leave it null.
     */
    public Boolean isEnable;
    public int amount;
    public int status;
    public int itemType;

    public ChoiceItem() {
    }

    public ChoiceItem(String desc, boolean isSelect, Boolean isEnable, int amount, int status, int itemType) {
        this.desc = desc;
        this.isSelect = isSelect;
        this.isEnable = isEnable;
        this.amount = amount;
        this.status = status;
        this.itemType = itemType;
    }

    public ChoiceItem(String desc, int itemType) {
        this.desc = desc;
        this.itemType = itemType;
    }

    /**
     * Copies printerId, printerName, status and printedNum into key, desc, status and amount,
     * starts the entry selected, and sets itemType to 1.
     */
    public ChoiceItem(Printers.PrintBean printBean) {
        this.key = printBean.printerId;
        this.desc = printBean.printerName;
        this.status = printBean.status;
        this.amount = printBean.printedNum;
        this.isSelect = true;
        itemType = 1;
    }


}

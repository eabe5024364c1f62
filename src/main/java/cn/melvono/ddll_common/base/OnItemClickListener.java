package cn.melvono.ddll_common.base;

/**
 * A choice or confirmation made in a dialog; the values passed depend on the dialog.
 */
public interface OnItemClickListener {
    /**
     * The number and types of parm differ per dialog, so check them before casting.
     */
    void onClick(Object... parm);
}

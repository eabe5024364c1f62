/*
 * Contract that lets the expandable adapter items read a parent row's children and read or change
 * its expanded flag.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.model;

import java.util.List;

public interface ExpandableListItem {

  List<?> getChildItemList();

  boolean isExpanded();

  void setExpanded(boolean expanded);
}

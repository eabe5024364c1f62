/*
 * Contract for a group row that supplies its child items and reports whether it is expanded.
 */
package cn.melvono.ddll.model;

import java.util.List;

public interface ExpandGroup {
	List<?> getChildList();
	boolean isExpand();
}

/*
 * Empty marker class that carries no data; only its type can signal anything.
 */
package cn.melvono.ddll.event

class ModifyDishRemarkEvent

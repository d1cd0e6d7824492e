/*
 * Tells whether a sort expression targets a vertex or an edge.
 */
package com.mimelor.exke.common.querypath;

public enum EPathElementType {
	vertex,
	edge
}

/*
 * Contract for turning a parsed Query into the list of QueryStep objects describing its path.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.querypath.QueryStep;

import java.util.List;

public interface IQueryBuilder {

	List<QueryStep> build(Query query) throws Exception;
}

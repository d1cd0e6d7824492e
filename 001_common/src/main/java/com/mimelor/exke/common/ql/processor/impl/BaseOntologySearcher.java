/*
 * Implements the ontology searcher contract with no behavior: getName always returns null, setName
 * discards its argument, and search returns null without reading the query group or run context.
 */
package com.mimelor.exke.common.ql.processor.impl;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.processor.IOntologySearcher;
import com.mimelor.exke.common.ql.vo.OntologyData;

public class BaseOntologySearcher implements IOntologySearcher {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName( String name ) {}

    @Override
    public OntologyData search( QueryGroup queryGroup, RunContext context )
                                                                           throws Exception {
        return null;
    }

}

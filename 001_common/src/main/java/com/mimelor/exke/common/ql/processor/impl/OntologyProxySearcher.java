/*
 * Implements the ontology searcher contract with no behavior: getName always returns null, setName
 * ignores the given name, and search returns null without using either the query group or the
 * context passed in.
 */
package com.mimelor.exke.common.ql.processor.impl;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.processor.IOntologySearcher;
import com.mimelor.exke.common.ql.vo.OntologyData;

public class OntologyProxySearcher implements IOntologySearcher {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName( String name ) {}

    @Override
    public OntologyData search(final QueryGroup queryGroup, final RunContext context )
                                                                                    throws Exception {
        return null;
    }

}

/*
 * Base of every query-language token: it holds the token text plus an error flag and message, and
 * each subclass supplies its BuilderTemplate through getBuilder. Tokens come from the static
 * newToken factory, which sorts a word into a keyword subclass, an operator, a structure symbol or
 * a plain value, checking in that order. The error state is written only by setError, which also
 * throws, so a caller that wants to inspect a failed token must catch the exception first.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.Utils;

public abstract class TokenVo {

    /**
     * Set once by the constructor and never changed; keyword subclasses pass it lowercased, while
     * operator, structure and value tokens keep the text exactly as given to newToken.
     */
    private String content;

    public String getContent() {
        return this.content;
    }

    public TokenVo(final String content) {
        super();
        this.content = content;
    }

    public abstract BuilderTemplate getBuilder();

    /**
     * Written together with hasError, and only by setError; a new token has no message and the
     * flag false.
     */
    private String errorMsg  = null;

    private boolean hasError = false;

    public static final String LAST_CONCEPT  = "last";

    public static final String FIRST_CONCEPT = "first";

    /**
     * Stores the message and raises the flag, then always throws an Exception with that same
     * message, so no call returns normally and isHasError or getErrorMsg can only be read after
     * catching it.
     */
    public void setError( final String msg ) throws Exception {
        this.errorMsg = msg;
        this.hasError = true;
        throw new Exception(msg);
    }

    public boolean isHasError() {
        return this.hasError;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Matching is case-insensitive, so "Sort", "SORT" and "sort" all produce a SortTokenVo whose
     * content is "sort"; a null argument throws NullPointerException at the lowercasing step
     * before any check runs.
     */
    public static TokenVo newToken(final String content) {
        final String lowCaseContent = content.toLowerCase();

        // Keyword checks run before the operator test, so a word such as "and" becomes an
        // AndTokenVo even if Utils.isOperator would also accept it.
        if ("travel".equals(lowCaseContent)) {
            return new TravelTokenVo(content);
        } else if ("calculate".equals(lowCaseContent)) {
            return new CalculateTokenVo(content);
        } else if ("through".equals(lowCaseContent)) {
            return new ThroughTokenVo(content);
        } else if ("shortest".equals(lowCaseContent)) {
            return new ShortestTokenVo(content);
        } else if ("path".equals(lowCaseContent)) {
            return new PathTokenVo(content);
        } else if ("to".equals(lowCaseContent)) {
            return new ToTokenVo(content);
        } else if ("from".equals(lowCaseContent)) {
            return new FromTokenVo(content);
        } else if ("concept".equals(lowCaseContent)) {
            return new ConceptTokenVo(content);
        } else if ("relation".equals(lowCaseContent)) {
            return new RelationTokenVo(content);
        } else if ("sort".equals(lowCaseContent)) {
            return new SortTokenVo(content);
        } else if ("limit".equals(lowCaseContent)) {
            return new LimitTokenVo(content);
        } else if ("filter".equals(lowCaseContent)) {
            return new FilterTokenVo(content);
        } else if ("as".equals(lowCaseContent)) {
            return new AsTokenVo(content);
        } else if ("weight".equals(lowCaseContent)) {
            return new WeightTokenVo(content);
        } else if ("and".equals(lowCaseContent)) {
            return new AndTokenVo(content);
        } else if ("or".equals(lowCaseContent)) {
            return new OrTokenVo(content);
        } else if ("graph".equals(lowCaseContent)) {
            return new GraphTokenVo(content);
        } else if ("depth".equals(lowCaseContent)) {
            return new DepthTokenVo(content);
        } else if ("shallow".equals(lowCaseContent)) {
            return new ShallowTokenVo(content);
        } else if ("get".equals(lowCaseContent)) {
            return new GetTokenVo(content);
        } else if ("union".equals(lowCaseContent)) {
            return new UnionTokenVo(content);
        } else if ("search".equals(lowCaseContent)) {
            return new SearchTokenVo(content);
        } else if ("by".equals(lowCaseContent)) {
            return new ByTokenVo(content);
        } else if ("subject".equals(lowCaseContent)) {
            return new SubjectTokenVo(content);
        } else if ("object".equals(lowCaseContent)) {
            return new ObjectTokenVo(content);
        } else if ("action".equals(lowCaseContent)) {
            return new ActionTokenVo(content);
        } else if ("time".equals(lowCaseContent)) {
            return new TimeTokenVo(content);
        } else if ("space".equals(lowCaseContent)) {
            return new SpaceTokenVo(content);
        } else if ("similarity".equals(lowCaseContent)) {
            return new SimilarityTokenVo(content);
        } else if ("ontology".equals(lowCaseContent)) {
            return new OntologyTokenVo(content);
        } else if ("search".equals(lowCaseContent)) {
            return new SearchTokenVo(content);
        } else if ("info".equals(lowCaseContent)) {
            return new InfoTokenVo(content);
        } else if (Utils.isOperator(content)) {
            return new OpTokenVo(content);
        } else if (Utils.isStructure(content)) {
            return new StructureTokenVo(content);
        } else {
            return new ValueTokenVo(content);
        }
    }

}

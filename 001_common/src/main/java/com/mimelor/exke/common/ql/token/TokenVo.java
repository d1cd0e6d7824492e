package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.Utils;

/**
 * Base of all query tokens. Each subclass supplies its own BuilderTemplate through getBuilder.
 */
public abstract class TokenVo {

    private String content;

    public String getContent() {
        return this.content;
    }

    public TokenVo(final String content) {
        super();
        this.content = content;
    }

    public abstract BuilderTemplate getBuilder();

    private String errorMsg  = null;

    private boolean hasError = false;

    public static final String LAST_CONCEPT  = "last";

    public static final String FIRST_CONCEPT = "first";

    /**
     * Records the message and sets hasError, then always throws. The method never returns
     * normally, and hasError is never reset.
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
     * Keyword matching ignores case, and keyword tokens store lowercased content. For example,
     * "LIMIT" becomes a LimitTokenVo whose content is "limit". Keywords are checked before
     * operators and structures, so a listed word never reaches Utils.isOperator. Unmatched content
     * becomes a ValueTokenVo. Null content throws NullPointerException.
     */
    public static TokenVo newToken(final String content) {
        final String lowCaseConent = content.toLowerCase();

        if ("travel".equals(lowCaseConent)) {
            return new TravelTokenVo(content);
        } else if ("calculate".equals(lowCaseConent)) {
            return new CalculateTokenVo(content);
        } else if ("through".equals(lowCaseConent)) {
            return new ThroughTokenVo(content);
        } else if ("shortest".equals(lowCaseConent)) {
            return new ShortestTokenVo(content);
        } else if ("path".equals(lowCaseConent)) {
            return new PathTokenVo(content);
        } else if ("to".equals(lowCaseConent)) {
            return new ToTokenVo(content);
        } else if ("from".equals(lowCaseConent)) {
            return new FromTokenVo(content);
        } else if ("concept".equals(lowCaseConent)) {
            return new ConceptTokenVo(content);
        } else if ("relation".equals(lowCaseConent)) {
            return new RelationTokenVo(content);
        } else if ("sort".equals(lowCaseConent)) {
            return new SortTokenVo(content);
        } else if ("limit".equals(lowCaseConent)) {
            return new LimitTokenVo(content);
        } else if ("filter".equals(lowCaseConent)) {
            return new FilterTokenVo(content);
        } else if ("as".equals(lowCaseConent)) {
            return new AsTokenVo(content);
        } else if ("weight".equals(lowCaseConent)) {
            return new WeightTokenVo(content);
        } else if ("and".equals(lowCaseConent)) {
            return new AndTokenVo(content);
        } else if ("or".equals(lowCaseConent)) {
            return new OrTokenVo(content);
        } else if ("graph".equals(lowCaseConent)) {
            return new GraphTokenVo(content);
        } else if ("depth".equals(lowCaseConent)) {
            return new DepthTokenVo(content);
        } else if ("shallow".equals(lowCaseConent)) {
            return new ShallowTokenVo(content);
        } else if ("get".equals(lowCaseConent)) {
            return new GetTokenVo(content);
        } else if ("union".equals(lowCaseConent)) {
            return new UnionTokenVo(content);
        } else if ("search".equals(lowCaseConent)) {
            return new SearchTokenVo(content);
        } else if ("by".equals(lowCaseConent)) {
            return new ByTokenVo(content);
        } else if ("subject".equals(lowCaseConent)) {
            return new SubjectTokenVo(content);
        } else if ("object".equals(lowCaseConent)) {
            return new ObjectTokenVo(content);
        } else if ("action".equals(lowCaseConent)) {
            return new ActionTokenVo(content);
        } else if ("time".equals(lowCaseConent)) {
            return new TimeTokenVo(content);
        } else if ("space".equals(lowCaseConent)) {
            return new SpaceTokenVo(content);
        } else if ("similarity".equals(lowCaseConent)) {
            return new SimilarityTokenVo(content);
        } else if ("ontology".equals(lowCaseConent)) {
            return new OntologyTokenVo(content);
        } else if ("search".equals(lowCaseConent)) {
            return new SearchTokenVo(content);
        } else if ("info".equals(lowCaseConent)) {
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

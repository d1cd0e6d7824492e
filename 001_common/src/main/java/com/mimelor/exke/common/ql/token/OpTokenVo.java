/*
 * Operator token whose text keeps the case it was created with; each lookup tries to read that
 * text as one enum and returns null on no match instead of throwing.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.token.builder.OpTokenBuilder;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EDirection;
import com.mimelor.exke.common.vo.enums.EOperator;
import com.mimelor.exke.common.vo.enums.ESortType;

/**
 * 操作符token
 */
public class OpTokenVo extends TokenVo {

    public OpTokenVo(final String content) {
        super(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new OpTokenBuilder();
    }

    /**
     * Lowercases the text before valueOf, so only lowercase constant names can match; the
     * exception from an unknown name becomes null.
     */
    public EArrayPreOperator getArrayPreOp() {
        try {
            return EArrayPreOperator.valueOf(this.getContent().toLowerCase());
        } catch (final Exception e) {
            return null;
        }
    }


    /**
     * Compares the lowercased text with each operator's tag in declaration order and returns the
     * first equal one; no match, or any exception in the loop, gives null.
     */
    public EOperator getOp() {

        try {

            for (final EOperator op : EOperator.values()) {
                if (op.getTag().equals(this.getContent().toLowerCase())) {
                    return op;
                }
            }

            return null;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Unlike the two lookups above, the text is not lowercased, so here and in getSortType the
     * constant name must match exactly; mismatches yield null.
     */
    public EDirection getDirection() {
        try {
            return EDirection.valueOf(this.getContent());
        } catch (final Exception e) {
            return null;
        }
    }

    public ESortType getSortType() {
        try {
            return ESortType.valueOf(this.getContent());
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * True only for a single period; the constant-first equals also returns false when content is
     * null.
     */
    public boolean isDot() {
        return ".".equals(this.getContent());
    }

}

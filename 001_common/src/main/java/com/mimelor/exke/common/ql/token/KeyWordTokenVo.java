/*
 * Base for word tokens whose constructor stores the text lowercased, so null text throws
 * NullPointerException.
 */
package com.mimelor.exke.common.ql.token;

public abstract class KeyWordTokenVo extends TokenVo {

    public KeyWordTokenVo(final String content) {
        super(content.toLowerCase());
    }


}

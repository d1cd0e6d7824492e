/*
 * Parses the return target of a query path from one or three tokens: a single field gives the
 * alias to return, and the form alias . attribute also names the attribute.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * 查询路径定义的返回值
 *
 */
public class Get extends BaseComponentTemplate {

    /**
     * 返回的属性名别名
     */
    private String returnAliasName = null;
    /**
     * 返回的属性名
     */
    private String returnAttrName = null;

    @Override
    public void appendComplete() throws Exception {
        // Only sizes 1 and 3 are valid; for a.name the tokens are a, the dot and name, giving
        // returnAliasName a and returnAttrName name.
        if (this.getContents().size() == 1 || this.getContents().size() == 3) {
            // The first token is cast directly, so it must be a ValueTokenVo; its field type is
            // checked next.
            ValueTokenVo valueToken = (ValueTokenVo) this.getContents().get(0);
            if (EValueType.field == valueToken.getValueType()) {
                this.setReturnAliasName(valueToken.getValue().toString());
                if (this.getContents().size() == 3) {
                    // The middle token is checked only by its text, so any token other than a dot,
                    // whatever its type, is rejected.
                    TokenVo token = (TokenVo) this.getContents().get(1);
                    if (!".".equals(token.getContent())) {
                        throw new Exception("返回值设置不正确。Excepted 。");
                    }
                    valueToken = (ValueTokenVo) this.getContents().get(2);
                    if (EValueType.field != valueToken.getValueType()) {
                        throw new Exception("返回值类型必须是Filed.");
                    }
                    this.setReturnAttrName(valueToken.getValue().toString());
                }
            } else {
                throw new Exception("返回值类型必须是Filed.");
            }
        } else {
            throw new Exception("返回值设置不正确。");
        }
    }

    public String getReturnAliasName() {
        return returnAliasName;
    }

    public void setReturnAliasName(String returnAliasName) {
        this.returnAliasName = returnAliasName;
    }

    public String getReturnAttrName() {
        return returnAttrName;
    }

    public void setReturnAttrName(String returnAttrName) {
        this.returnAttrName = returnAttrName;
    }

}

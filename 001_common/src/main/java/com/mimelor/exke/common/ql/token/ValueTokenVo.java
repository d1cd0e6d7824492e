/*
 * Holds the text of a value token and classifies it once in the constructor through
 * Utils.checkValueType. getValue then turns the text into a Java value based on that class.
 * setValueType can replace the class before getValue is called.
 */
package com.mimelor.exke.common.ql.token;

import com.mimelor.exke.common.ql.BuilderTemplate;
import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.Utils;
import com.mimelor.exke.common.ql.token.builder.ValueTokenBuilder;

public class ValueTokenVo extends TokenVo {
    private EValueType valueType;

    public ValueTokenVo(String content) {
        super(content);
        valueType = Utils.checkValueType(content);
    }

    @Override
    public BuilderTemplate getBuilder() {
        return new ValueTokenBuilder();
    }

    public void setValueType(EValueType valueType) {
        this.valueType = valueType;
    }

    public EValueType getValueType() {
        return valueType;
    }

    public Object getValue() {
        // A null valueType throws NullPointerException from this switch rather than reaching the
        // default branch.
        switch (valueType) {
        case field:
            return this.getContent();
        case strValue:
            // 去掉首尾的引号
            return this.getContent().substring(1, this.getContent().length() - 1);
        case floatValue:
            return Float.parseFloat(this.getContent());
        case intValue:
            return Integer.parseInt(this.getContent());
        case boolValue:
            // Only the word false in any letter case gives false: "FALSE" gives false, while "yes"
            // or "0" give true.
            if ("false".equals(this.getContent().toLowerCase())) {
                return false;
            } else {
                return true;
            }
        default:
            return null;
        }
    }

}

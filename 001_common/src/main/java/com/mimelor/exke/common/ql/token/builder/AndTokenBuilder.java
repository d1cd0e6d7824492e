/*
 * Handles and inside a filter. It pops each finished component and appends it to its parent until
 * a FilterGroup is on top. It then pushes a new Filter for the next condition.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * and标记转换<br>
 * 栈前式：&lt;except Filter/QueryGroup,pop /&gt;;
 * 
 */
public class AndTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Except:Filter/QuerGroup;Pop:");
        // For example, the stack [Concept, FilterGroup, Filter] becomes [Concept, FilterGroup]
        // with the Filter appended to the group, and then a new Filter is pushed.
        while (!(context.peek() instanceof FilterGroup)) {
            IComponent temp = context.pop();
            context.peek().append(temp);
            infoBuilder.append(temp.getClass().getSimpleName()).append(",");
        }
        // The pop trace is saved and the buffer is cleared so that getInfo output is written first
        // and the trace follows it.
        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        context.push(new Filter());
        infoBuilder.append(";Push:Filter;");
    }
}

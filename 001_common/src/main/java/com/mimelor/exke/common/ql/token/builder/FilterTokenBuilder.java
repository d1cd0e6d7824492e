/*
 * Handles filter. It pops and appends components until a Concept, Relation or Info is on top,
 * which is the element the filter applies to. It then pushes a FilterGroup and a Filter. The
 * FilterGroup is the boundary that And and Or pop back to.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.ql.component.Info;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.Relation;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * filter标记转换<br>
 * 栈前式：&lt;except Concept/Relation/Info,pop ...,push FilterGroup,Filter/&gt;
 * 
 */
public class FilterTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Except:Alias/Concept/Relation/Info/QueryGroup;Pop:");
        // Popped names are separated by spaces here, whereas the other builders use commas.
        while (!(context.peek() instanceof Concept) && !(context.peek() instanceof Relation) && !(context.peek() instanceof Info)) {
            Object temp = context.pop();
            context.peek().append(temp);
            infoBuilder.append(temp.getClass().getSimpleName()).append(" ");
        }
        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        // The order matters: FilterGroup goes below Filter so that a later and or or finds the
        // group once the Filter has been folded into it.
        context.push(new FilterGroup());
        context.push(new Filter());
        infoBuilder.append(";Push:FilterGroup,Filter;");
    }

}

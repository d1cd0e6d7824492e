/*
 * Handles depth. It closes open components down to the nearest Query or SimilarityConcept and
 * pushes a Depth to collect the depth value. If a Query is on top and is a fixed-step query, it
 * becomes an unfixed-step query. A SimilarityConcept on top is left as is, with the Depth pushed
 * above it.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Depth;
import com.mimelor.exke.common.ql.component.IComponent;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.component.SimilarityConcept;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.vo.enums.EQueryType;

/**
 * depth标记转换<br>
 * 1.弹出元素直到栈顶为Query或SimilarityConcept<br>
 * 2.若栈顶为定长查询，则更改查询类型为OntologyUnFixedStepQuery<br>
 * 栈前式：&lt;except *,pop ...,push Depth/&gt;
 * 
 */
public class DepthTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    public void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        infoBuilder.append("Except:*;Pop:");
        // Each popped component is appended to the one below it. For example, [Query, Concept]
        // becomes [Query] with the Concept appended to the Query.
        while (!(context.peek() instanceof Query) && !(context.peek() instanceof SimilarityConcept)) {
            IComponent temp = context.pop();
            context.peek().append(temp);
            infoBuilder.append(temp.getClass().getSimpleName()).append(",");
        }

        String infoTemp = infoBuilder.toString();
        infoBuilder.setLength(0);
        getInfo(token, context, query, infoBuilder);
        infoBuilder.append(infoTemp);
        infoBuilder.append("Push:Depth;");
        // 处理查询
        if (context.peek() instanceof Query) {
            Query q = (Query) context.peek();
            if (EQueryType.OntologyFixedStepQuery.equals(q.getQueryType())) {
                q.setQueryType(EQueryType.OntologyUnFixedStepQuery);// 不定长度功能
            }
        }
        // 添加
        context.push(new Depth());
    }
}

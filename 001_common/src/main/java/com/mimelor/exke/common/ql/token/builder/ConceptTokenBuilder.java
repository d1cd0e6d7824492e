/*
 * Handles concept in two ways, depending on the previous keyword in the history. After by, it
 * needs a Query on top and pushes a new Concept. Otherwise, a Concept (such as one pushed by from)
 * must already be on top, and nothing changes.
 */
package com.mimelor.exke.common.ql.token.builder;

import com.mimelor.exke.common.ql.BuildContext;
import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.token.TokenVo;

/**
 * concept标记转换<br>
 * 1.by    前一元素为Query，压入一个新的Concept<br>
 * 2.其他  前一元素须为Concept，不压栈<br>
 * 栈前式：&lt;by:except Query,pop none,push Concept/except Concept,pop none,push none&gt;
 *
 */
public class ConceptTokenBuilder extends KeyWordBuilderTemplate {

    @Override
    protected void realBuild(TokenVo token, BuildContext context, QueryGroup query, StringBuilder infoBuilder) throws Exception {
        getInfo(token, context, query, infoBuilder);
        // KeyWordBuilderTemplate.build records the current keyword only after super.build returns,
        // so the last history entry is the keyword before this one; in "... by concept ..." it is
        // by.
        if ("by".equals(context.getHistoryKeyWord(context.getHistoryKeyWordCount() - 1).toLowerCase())) {
            // by
            infoBuilder.append("Except:Query;Pop:None;Push:Concept;");
            if (context.peek() instanceof Query) {
                context.push(new Concept());
            } else {
                throw new Exception("语法错误！");
            }
        } else {
            // In this branch the stack is only checked, never modified.
            infoBuilder.append("Except:Concept;Pop:None;Push:None;");
            // from 条件
            if (!(context.peek() instanceof Concept)) {
                throw new Exception("语法错误！");
            }
        }
    }
}

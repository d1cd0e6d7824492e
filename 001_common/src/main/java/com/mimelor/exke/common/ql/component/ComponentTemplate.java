/*
 * Shared parsing base for query components: append first finishes any child component by calling
 * its appendComplete, then passes the object to appendChildComponent, which each subclass
 * implements to store it. Base components accept any object, while composite ones accept only
 * IComponent children and throw on raw tokens.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.token.TokenVo;

public abstract class ComponentTemplate implements IComponent {
	/**
	 * qql token.
	 */
	private TokenVo tagToken;

	@Override
	public void append(Object obj) throws Exception {
		if (obj instanceof IComponent) {
			((IComponent) obj).appendComplete();
		}
		if (this.isBaseComponent()) {
			this.appendChildComponent(obj);
		} else if (obj instanceof IComponent) {
			this.appendChildComponent((IComponent) obj);
		} else {
			if(obj instanceof TokenVo)
				throw new Exception("非基础组件只能追加IComponent对象。" + ((TokenVo)obj).getContent());
			else
				throw new Exception("非基础组件只能追加IComponent对象。" + obj.getClass().getSimpleName());
		}
	}

	/**
	 * 是否是基础组件。
	 *
	 * @return
	 */
	public abstract boolean isBaseComponent();

	/**
	 * 追加完成。
	 */
	@Override
	public abstract void appendComplete() throws Exception;

	protected abstract void appendChildComponent(Object obj) throws Exception;

	public TokenVo getTagToken() {
		return tagToken;
	}

	public void setTagToken(TokenVo tagToken) {
		this.tagToken = tagToken;
	}

	/**
	 * 设置错误信息
	 *
	 * @param error
	 * @throws Exception 抛出异常中断解析
	 */
	@Override
	public void setError(String error) throws Exception {
		// Each reported error aborts parsing at once by throwing, so a caller never continues
		// after setError.
		throw new Exception(error);
	}
}

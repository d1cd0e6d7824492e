/*
 * Holds the shared state of one query build. It keeps a stack of IComponent objects that builders
 * push, peek and pop while tokens are processed, a history list of keywords, and a string-keyed
 * map of values that also stores the last entrance keyword. It also collects trace lines passed to
 * addInfo.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.IComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class BuildContext {
	private Stack<IComponent> stack = new Stack<IComponent>();
	private List<String> keyWordList = new ArrayList<String>();
	private HashMap<String, Object> context = new HashMap<String, Object>();
	
	public void push(IComponent obj) {
		stack.push(obj);
	}

	public IComponent peek() {
		// Throws EmptyStackException when nothing has been pushed.
		return stack.peek();
	}

	public IComponent pop() {
		return stack.pop();
	}

	public int stackSize() {
		return stack.size();
	}

	public boolean isStackEmpty() {
		return stack.isEmpty();
	}

	/**
	 * Returns the components bottom-first, following Stack's Vector order, and then empties the
	 * stack.
	 */
	public IComponent[] popAll() {
		IComponent[] temp = stack.toArray(new IComponent[0]);
		stack.clear();
		return temp;
	}

	/**
	 * Index 0 is the earliest keyword added.
	 */
	public String getHistoryKeyWord(int index) {
		return keyWordList.get(index);
	}

	public int getHistoryKeyWordCount() {
		return keyWordList.size();
	}

	public void addHistoryKeyWord(String keyWord) {
		keyWordList.add(keyWord);
	}

	/**
	 * Stored in the general context map, so getLastEntranceKeyWord returns null until this is
	 * called.
	 */
	public void setEntranceKeyWord(String keyWord) {
		setContext(LAST_ENTRANCE_KEY_WORD, keyWord);
	}

	public final static String LAST_ENTRANCE_KEY_WORD = "LastEntranceKeyWord";

	public String getLastEntranceKeyWord() {
		return (String) getContext(LAST_ENTRANCE_KEY_WORD);
	}

	public void setContext(String key, Object value) {
		context.put(key,value);
	}

	public Object getContext(String key) {
		return context.get(key);
	}

	private List<String> infos = new ArrayList<String>();

	public void addInfo(String info) {
		infos.add(info);
	}

	public void printInfo() {
	}

}

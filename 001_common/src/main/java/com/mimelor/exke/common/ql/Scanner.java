/*
 * Splits query text into token strings in one left-to-right pass over the trimmed text. getTokens
 * then wraps each token with TokenVo.newToken. strBuf holds the token being built, and parserStr
 * marks the inside of a quoted string. Whitespace and commas end a token and are dropped. Quoted
 * strings stay whole with their quotes, a dot between identifier characters becomes its own token,
 * structure characters stand alone, and runs of ! = < > form one operator token.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.token.TokenVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Scanner {

	public static void main(String[] args) throws QLSyntaxErrorException {
		String oql="search ontology by travel from() ('sd\\'\\f') concept a as a filter a.name !=' zhangs'\n" 
		+ "and a.b in ['b\\'b','c\\'c','dd','ee'] and a.age in [12 ,16, 18] and level in [ 1,2,3 ] ";
		List<String> tokens = getTokenContents(oql);
		for(String token : tokens){
			System.out.println(token+"\t");
		}
	}
	/**
	 * Each character is tested on its own, so this matches one whitespace character or a comma.
	 */
	public static Pattern SPLITOR = Pattern.compile("\\s+|,"); //空白字符或逗号
	public static Pattern ESCAPE = Pattern.compile("\\\\"); //转义符
	public static Pattern QUOT_PRE = Pattern.compile("\\s+|,|\\[|\\(|!|=|<|>"); //引号允许出现的前缀
	public static Pattern QUOT_SUFFIX = Pattern.compile("\\s+|,|\\]|\\)"); //引号允许出现的后缀
	public static Pattern INVALID_TOKEN = Pattern.compile("\\s*,\\s*|\\s*"); // 无效的token
	public static Pattern OPERATOR = Pattern.compile("!|=|<|>"); //操作符
	public static Pattern OPERATOR_PRE_SUFFIX = Pattern.compile("\\s+|!|=|<|>");  //操作符允许出现的前缀后缀
	public static Pattern DOT_PRE = Pattern.compile("[A-Za-z0-9_]");
	public static Pattern DOT_SUFFIX = Pattern.compile("[A-Za-z_]");
	public static final String QUOT = "'";
	
	public static final String DOT = ".";
	public static final String COMMA = ",";
	
	private static List<String> getTokenContents(String ql) throws QLSyntaxErrorException{
		String temp = ql.trim();
		List<String> tokenList = new ArrayList<String>();
		
		char[] chars = temp.toCharArray();
		
		boolean parserStr = false; //是否正在解析字符串
		
		StringBuilder strBuf = new StringBuilder();
		
		for(int i= 0; i < chars.length; i++){
			if(parserStr){
				//解析字符串内容
				if(QUOT.equals(chars[i]+"")){	
					// A backslash before a quote is removed and the quote is kept, so 'b\'b'
					// yields 'b'b'. Other backslash sequences stay as typed.
					if(ESCAPE.matcher(chars[i-1]+"").matches()){
						strBuf.delete(strBuf.length()-1,strBuf.length());
						strBuf.append(chars[i]);
					}else{
						strBuf.append(chars[i]);
						// The closing quote is kept, so the token holds both quotes and any inner
						// spaces, for example ' zhangs'.
						tokenList.add(strBuf.toString());
						strBuf.delete(0, strBuf.length());
						parserStr = false; //字符串已经结束
					}					
				} else{
					strBuf.append(chars[i]);
				}
			}else if(SPLITOR.matcher(chars[i]+"").matches()){				
				// Consecutive separators never produce empty tokens.
				if(strBuf.length() > 0){
					tokenList.add(strBuf.toString());
					strBuf.delete(0, strBuf.length());
				}
			}else if(QUOT.equals(chars[i]+"")){ //进入字符串解析
				//判断前缀是否符合要求
				if(i == 0 || QUOT_PRE.matcher(chars[i-1]+"").matches()){
					parserStr = true;
					strBuf.append(chars[i]);
				} else{
					throw new QLSyntaxErrorException("unexcept char ' at index:"+ i, null);
				}
				
			} else if(DOT.equals(chars[i]+"")){ //进入 点 解析
				//判断前缀后缀是否符合要求
				if(i>0 && i < chars.length - 1){
					// The character before a dot must be a letter, digit or underscore, and the
					// one after must be a letter or underscore. "a.name" gives "a", ".", "name",
					// while "1.5" throws because a digit follows the dot.
					if(DOT_PRE.matcher(chars[i-1]+"").matches() && DOT_SUFFIX.matcher(chars[i+1]+"").matches()){
						tokenList.add(strBuf.toString());
						strBuf.delete(0, strBuf.length());
						tokenList.add(DOT);
					} else{
						throw new QLSyntaxErrorException("unexcept char . at index:"+ i, null);
					}
				} else{
					throw new QLSyntaxErrorException("unexcept char . at index:"+ i, null);
				}				
			} else if(Utils.STRUCTURE_PATTERN.matcher(chars[i]+"").matches()){//解析到结构性字符[]()
				// A pending identifier is emitted first, so "count[" gives "count" and then "[".
				if(strBuf.length() > 0){ //先处理独立的标识符  count[a.b.count.c,]  count
					tokenList.add(strBuf.toString());
				}
				
				strBuf.delete(0, strBuf.length());
				tokenList.add(chars[i]+"");
				
			} else if(OPERATOR.matcher(chars[i]+"").matches()){ //解析到操作符
				//前一个字符不是操作符时，先结束当前的标识符
				if(!OPERATOR.matcher(chars[i-1]+"").matches() && strBuf.length()>0){
					tokenList.add(strBuf.toString());
					strBuf.delete(0, strBuf.length());
				}
				
				strBuf.append(chars[i]);
				
				// The operator token closes when the next character is not an operator.
				// "name=='x'" gives "name", "==", "'x'".
				if(i == chars.length - 1 || !OPERATOR.matcher(chars[i+1]+"").matches()){
					if(strBuf.length() > 0){
						tokenList.add(strBuf.toString());
						strBuf.delete(0, strBuf.length());
					}
				}
			
			} else{				
				//普通字符
				strBuf.append(chars[i]);
			}
		}
		
		// Reaching the end inside a quoted string is a syntax error.
		if(parserStr){
			throw new QLSyntaxErrorException("字符串定义没有正确结束。", null);
		}else if(strBuf.length() > 0){
			tokenList.add(strBuf.toString());
			strBuf.delete(0, strBuf.length());
		}
		
		return tokenList;
	}
	
	/**
	 * Each content string maps to one TokenVo, in scan order.
	 */
	public static List<TokenVo> getTokens(String ql) throws QLSyntaxErrorException{
		List<TokenVo> tokens = new ArrayList<TokenVo>();
		List<String> contents = getTokenContents(ql);
		for(String content : contents){
			tokens.add(TokenVo.newToken(content));
		}
		return tokens;
	}
}

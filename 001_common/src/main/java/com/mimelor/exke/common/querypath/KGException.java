/*
 * Checked exception for graph operations, built from a message or wrapping another exception.
 */
package com.mimelor.exke.common.querypath;

/**
 * 图操作异常
 */
public class KGException extends Exception{

    private static final long serialVersionUID = -1883770714949835522L;

    public KGException(String msg){
        super(msg);
    }
    
    public KGException(Exception e){
        super(e);
    }
}

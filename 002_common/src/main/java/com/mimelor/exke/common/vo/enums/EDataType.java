package com.mimelor.exke.common.vo.enums;

// Data Type
public enum EDataType {
    /**
     * The constant names are lowercase, so valueOf needs exact lowercase input.
     */
    url,        // data type "url"
    array,      // data type "array"
    string,     // data type "string"
    date,       // data type "date"
    number,     // data type "number"
    concept     // data type "concept"
}

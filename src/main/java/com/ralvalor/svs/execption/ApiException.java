/*
 * On construction, passes "crash info :" plus the message to Log.print, using the class name when
 * the message is empty; getMessage keeps the original text.
 */
package com.ralvalor.svs.execption;

import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.utils.EmptyUtils;

/**
 * 所有异常基类
 */
public class ApiException extends Exception{

    public ApiException(String string) {
        super(string);
        if (EmptyUtils.isEmpty(string)) {
            string = this.getClass().getName();
        }
        Log.print("crash info :" + string);
    }
}

/*
 * Checked exception carrying a message for failed database operations.
 */
package com.brilavia.utils.exception;

/**
 * 数据库操作时异常
 */
public class DBOperatorException extends Exception {

  public DBOperatorException(String msg) {
    super(msg);
  }
}

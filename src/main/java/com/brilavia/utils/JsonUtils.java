package com.brilavia.utils;

/**
 * This is JSON Utils class
 *
 */
public class JsonUtils {
}

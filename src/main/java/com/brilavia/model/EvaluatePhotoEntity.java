/*
 * Declares a serializable class with no fields beyond its serialVersionUID.
 */
package com.brilavia.model;

import java.io.Serializable;

/**
 * 照片信息实体
 * 
 */

public class EvaluatePhotoEntity implements Serializable {
	private static final long serialVersionUID = 8727439777742011286L;
}

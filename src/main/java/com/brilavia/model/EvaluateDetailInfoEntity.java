/*
 * Declares a serializable class with no fields beyond its fixed serialVersionUID.
 */
package com.brilavia.model;

import java.io.Serializable;

public class EvaluateDetailInfoEntity implements Serializable {
	private static final long serialVersionUID = 1996856914028436118L;

}

/*
 * Pairs a short type with a TPurchaseinadvanceWeb and a TVisitWeb reference, both null until set;
 * nothing here links the type to which reference is filled.
 */
package com.brilavia.protocol.model;

public class HistoryDetail {

	private short type;

	private TPurchaseinadvanceWeb purchWeb;

	private TVisitWeb visitWeb;

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public TPurchaseinadvanceWeb getPurchWeb() {
		return purchWeb;
	}

	public void setPurchWeb(TPurchaseinadvanceWeb purchWeb) {
		this.purchWeb = purchWeb;
	}

	public TVisitWeb getVisitWeb() {
		return visitWeb;
	}

	public void setVisitWeb(TVisitWeb visitWeb) {
		this.visitWeb = visitWeb;
	}
	
}

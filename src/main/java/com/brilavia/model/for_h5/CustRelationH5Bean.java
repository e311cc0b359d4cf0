/*
 * Carries one customer relation record for the H5 layer as a serializable bean in which every
 * field, dates included, is a String. Each getter returns its field and each setter overwrites it.
 * No parsing, defaults or checks are done, so any field that was not set reads as null.
 */
package com.brilavia.model.for_h5;

import java.io.Serializable;

public class CustRelationH5Bean implements Serializable{

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5264862712195929310L;
	// ID
		private String ID;
		// no对应的外部关联ID
		private String C_ID;
		// No　创建者ID
		private String CreateId;
		// No 老客户标识
		private String OldCustomerId;
		// No 客户表标识
		private String CustomerId;
		// 关联人名
		private String RelateManName_c;
		// 关系类型
		private String RelationType_c;
		// 电话号码
		private String MobilePhone_c;
		// 关系描述
		private String Comments_c;
		// 生成日期
		private String CreateDate;
		// 修改日期
		private String ModifyDate;
		// by对照表标记（添加标记，历史采集是1）
		private String ISKEY;


		/**
		 * The explicit no-argument constructor leaves every field null. It lets code that
		 * instantiates beans by reflection create an empty instance.
		 */
		public  CustRelationH5Bean(){

		}
		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		/**
		 * Setters such as this one assign the field without this. That works because the parameter
		 * name differs from the field name in case.
		 */
		public String getC_ID() {
			return C_ID;
		}

		public void setC_ID(String c_ID) {
			C_ID = c_ID;
		}

		public String getCreateId() {
			return CreateId;
		}

		public void setCreateId(String createId) {
			CreateId = createId;
		}

		public String getOldCustomerId() {
			return OldCustomerId;
		}

		public void setOldCustomerId(String oldCustomerId) {
			OldCustomerId = oldCustomerId;
		}

		public String getCustomerId() {
			return CustomerId;
		}

		public void setCustomerId(String customerId) {
			CustomerId = customerId;
		}

		public String getRelateManName_c() {
			return RelateManName_c;
		}

		public void setRelateManName_c(String relateManName_c) {
			RelateManName_c = relateManName_c;
		}

		public String getRelationType_c() {
			return RelationType_c;
		}

		public void setRelationType_c(String relationType_c) {
			RelationType_c = relationType_c;
		}

		public String getMobilePhone_c() {
			return MobilePhone_c;
		}

		public void setMobilePhone_c(String mobilePhone_c) {
			MobilePhone_c = mobilePhone_c;
		}

		public String getComments_c() {
			return Comments_c;
		}

		public void setComments_c(String comments_c) {
			Comments_c = comments_c;
		}

		/**
		 * Create and modify dates are stored as text in whatever format the caller supplies.
		 * Nothing here parses or compares them.
		 */
		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}

		
		public String getModifyDate() {
			return ModifyDate;
		}

		public void setModifyDate(String modifyDate) {
			ModifyDate = modifyDate;
		}

		/**
		 * ISKEY is a string flag. Its field comment gives 1 for historical collection, and no
		 * value is checked here.
		 */
		public String getISKEY() {
			return ISKEY;
		}

		public void setISKEY(String iSKEY) {
			ISKEY = iSKEY;
		}
		

	

}

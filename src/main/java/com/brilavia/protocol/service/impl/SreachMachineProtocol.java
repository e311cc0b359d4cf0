/*
 * Looks up a customer's machines. getOwnmachineInfoByID packs the customer ID as a 4-byte body
 * under command 1034, posts it with the shared user tag, unwraps the reply with ExplainUtil and
 * hands the reply's parameter bytes to decode. decode walks those bytes with one running offset:
 * first a 4-byte record count, then that many variable-length records. Each record's fields are
 * read strictly in wire order, so every offset depends on all the lengths read before it. Whether
 * the extra machine fields follow a record depends on ActivityContainerApp.isReplaceVersion,
 * checked once per record. The result goes into a field that each call overwrites, and a failure
 * at any step gives null.
 */
package com.brilavia.protocol.service.impl;

import android.text.TextUtils;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.TOwnmachineInfo;
import com.brilavia.protocol.service.ISreachMachineProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.LinkedList;
import java.util.List;

/**
 * 查询机器协议接口实现
 */
public class SreachMachineProtocol implements ISreachMachineProtocol {
	/**
	 * Holds the last decoded result. It is overwritten on every call, with null when the server
	 * reports zero records or the lookup fails.
	 */
	private List<TOwnmachineInfo> ownmachineInfoList = null;

	/**
	 * 根据客户ID查询机器
	 * 
	 * @param customerID
	 * @return List<TOwnmachineInfo>
	 */
	public List<TOwnmachineInfo> getOwnmachineInfoByID(int customerID) {
		try {

			// The tag is the shared ProtocolContanst.USER_TAG, which UpVersionProtocol.decode
			// replaces from a server reply; it goes both into the request data and into the URL
			// query.
			String userTag = ProtocolContanst.USER_TAG;
			// 客户ID字节数组
			byte[] msgBody = TypeConvert.int2bytesCoverse(customerID);

			// 封装requestData
			byte[] paramBytes = MyUtils.getRequestData(userTag, (short) 1034, msgBody);
			// A null request throws into the catch below, which sets the field, and so the return
			// value, to null.
			if ( null == paramBytes) {
				
				MsgPrint.showMsg("请求参数为空");
				throw new Exception();
				
			}
			// 将请求发送到服务器端，并得到返回结果byte数组。
			byte[] resultByte = HttpUtil.sendPost(ProtocolContanst.URL + userTag + "&isEncrypt=" + 0, paramBytes);

			MsgPrint.showByteArray("resultByte", resultByte);

			// 解析响应数据
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultByte); // 解码

			// 响应参数解析
			this.ownmachineInfoList = decode(clientMsg.getParam());

		} catch (Exception e) {

			e.printStackTrace();

			System.out.println("kong");

			this.ownmachineInfoList = null;
		}

		// An exception before or during decoding, such as a null request or a failed post, clears
		// the field, so this then returns null rather than an earlier call's list.
		return this.ownmachineInfoList;
	}

	/**
	 * 解析返回数据
	 * 
	 * @param param
	 */
	private List<TOwnmachineInfo> decode(byte[] param) {

		// Stays null when the server reports zero records, so a caller gets null both for no
		// machines and for a failure.
		List<TOwnmachineInfo> list = null;
		
		try {
			int pos =0;
			byte[] countB = MyUtils.subByte(param, pos, 4);
			// The count fills the first 4 bytes. Records start right after it, because the loop
			// adds countB.length to pos before reading each record.
			int count = (int) TypeConvert.bytes2intConverse(countB);
			MsgPrint.showMsg("返回总数=" + countB[0]);
			
			// 无数据返回
			if ( 0 == count ) {
				
				// 根据位置取
				pos += countB.length;
				// With no records the rest is a status block: 1 result byte at offset 4, a 2-byte
				// message length at 5, then the message from 7. For example, a length of 6 puts
				// the message in bytes 7 to 12. These values are only logged, and null is
				// returned.
				byte[] resultB = MyUtils.subByte(param, pos, 1);
				MsgPrint.showMsg("返回结果=" + resultB[0]);

				// 反馈消息
				pos += resultB.length;
				byte[] msgLengthB = MyUtils.subByte(param, pos, 2);
				int msgLength = TypeConvert.bytes2ShortConverse(msgLengthB);
				MsgPrint.showMsg("反馈信息长度=" + msgLength);

				pos += msgLengthB.length;
				byte[] msgB = MyUtils.subByte(param, pos, msgLength);
				String msg = new String(msgB, ProtocolContanst.CODE);
				MsgPrint.showMsg("反馈信息=" + msg);
				
				// 有数据返回
			}else{

				TOwnmachineInfo info = null;
				
				list = new LinkedList<TOwnmachineInfo>();
				
				// 循环取值
				for (int i = 0; i < count; i++) {

					// Each record starts at the previous position plus 4. For the first record
					// that is offset 4, just past the count. For later records it is past the
					// previous customer ID when the extra fields are absent, or just past the
					// previous delete flag after the pos -= 3 step when they are present.
					info = new TOwnmachineInfo();
					// 当前位置
					pos += countB.length;
					// ID
					int createid = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					info.setId(createid);
					MsgPrint.showMsg("CreateID=" + createid);
					
					
					// 产品类别
					pos += 4; //int
					// Example offsets for the first record: ID at 4, product type at 8, brand at
					// 9, model length at 10, model from 11. A model length of 5 puts the ton type
					// at 16, the purchase-date length at 17 and the date from 18. The product type
					// is sign-extended, so 0xFF becomes -1.
					int productType = (int) MyUtils.subByte(param, pos, 1)[0];
					info.setProductType((short) productType);
					MsgPrint.showMsg("产品类别=" + productType);

					// 品牌
					pos += 1;
					// The brand is masked instead, so 0xFF gives 255, and it is stored as that
					// decimal text.
					int brand = (int) MyUtils.subByte(param, pos, 1)[0] & 0xff; //只取低八位(的方式进行)
					info.setMakerC(String.valueOf(brand));
					MsgPrint.showMsg("品牌=" + brand);

					// 机种长度
					pos += 1;
					byte[] modelsLengthB = MyUtils.subByte(param, pos, 1);
					MsgPrint.showMsg("机种长度=" + modelsLengthB[0]);

					pos += 1;
					// The 1-byte length fields are masked to 0 to 255, so a length of 128 or more
					// is read unsigned.
					byte[] modelsB = MyUtils.subByte(param, pos, modelsLengthB[0] & 0xff);
					String models = new String(modelsB,ProtocolContanst.CODE);
					info.setTypeC(models);
					MsgPrint.showMsg("机种=" + models);

					
					// 吨级分类
					pos += modelsLengthB[0] & 0xff;
					int tonType = (int) MyUtils.subByte(param, pos, 1)[0];
					info.setTonType((short) tonType);
					MsgPrint.showMsg("吨级分类=" + tonType);
					

					// 购买时间长度
					pos += 1;
					byte[] buyDateLengthB = MyUtils.subByte(param, pos, 1);
					MsgPrint.showMsg("购买时间产长度=" + buyDateLengthB[0]);

					
					// 购买时间
					pos += 1;
					byte[] buyDateB = MyUtils.subByte(param, pos, buyDateLengthB[0] & 0xff);
					String buyDate = new String(buyDateB,ProtocolContanst.CODE);
					// The purchase date is stored only after MyUtils.dateFormat with the pattern
					// "yyyy"; the raw text is just logged.
					info.setPurchasedYearC(MyUtils.dateFormat("yyyy", buyDate));
					MsgPrint.showMsg("购买时间=" + buyDate);

					// 注释长度
					pos += buyDateLengthB[0] & 0xff;
					// Each 4-byte length is checked by boundedLength before its bytes are read. A
					// negative length or one past the end throws, ending the loop and dropping
					// the list.
					int modelNotesLength = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("注释长度=" + modelNotesLength);

					// 注释
					pos += 4;
					byte[] modelNotesB = MyUtils.subByte(param, pos, boundedLength(param, pos, modelNotesLength));
					String modelNotes = new String(modelNotesB,ProtocolContanst.CODE);
					info.setModelNotes(modelNotes);
					MsgPrint.showMsg("注释=" + modelNotes);

					
					// 创建时间长度
					pos += modelNotesLength;
					byte[] createDateLengthB = MyUtils.subByte(param, pos, 1);
					
					// 创建时间
					pos += 1;
					byte[] createDateB = MyUtils.subByte(param, pos, createDateLengthB[0] & 0xff);
					String createDate = new String(createDateB,ProtocolContanst.CODE);
					info.setCreateDate(createDate);
					MsgPrint.showMsg("创建时间=" + createDate);

					pos += createDateLengthB[0] & 0xff;
					// 客户ID
					int customerID = (int) TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					// Without the extra fields, pos is left pointing at this ID, and the next
					// record's pos += 4 steps over it.
					info.setCustomerId(customerID);
					MsgPrint.showMsg("客户ID=" + customerID);


					// 更换版本时的附加字段
					if(ActivityContainerApp.isReplaceVersion.get()){
					// 机器编号长度
					pos += 4;
					// From here the layout has to match the server's extended record exactly; a
					// one-byte mismatch shifts every later field and record.
					int machineCodeLength = (int) MyUtils.subByte(param, pos, 1)[0] & 0xff;
					MsgPrint.showMsg("机器编号长度=" + machineCodeLength);

					// 机器编号
					pos += 1;
					byte[] machineCodeB = MyUtils.subByte(param, pos, machineCodeLength);
					String machineCode = new String(machineCodeB,ProtocolContanst.CODE);
					info.setMachineCode(machineCode);
					MsgPrint.showMsg("机器编号=" + machineCode);

					// 机器机号字节长度
					pos += machineCodeLength;
					int machineSnLength = (int) MyUtils.subByte(param, pos, 1)[0] & 0xff;
					MsgPrint.showMsg("机器机号长度=" + machineSnLength);

					// 机器机号
					pos += 1;
					byte[] machineSnB = MyUtils.subByte(param, pos, machineSnLength);
					String machineSn = new String(machineSnB,ProtocolContanst.CODE);
					info.setMachindSn(machineSn);
					MsgPrint.showMsg("机器机号=" + machineSn);
					
					
					//机号确认标识列长度
					pos += machineSnLength;
					int Machine_SN_ConfirmableLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Machine_SN_Confirmable长度=" + Machine_SN_ConfirmableLength);
					
					//机器确认标识列内容
					pos += 4;
					byte[] Machine_SN_ConfirmableB = MyUtils.subByte(param, pos, boundedLength(param, pos, Machine_SN_ConfirmableLength));
					String Machine_SN_Confirmable = new String(Machine_SN_ConfirmableB,ProtocolContanst.CODE).trim();
					// Blank text counts as 0. Any other text has to parse as a short, or
					// Short.valueOf throws and the whole list becomes null. For example, " 1 "
					// trims to "1" and gives 1.
					if(TextUtils.isEmpty(Machine_SN_Confirmable)){
						Machine_SN_Confirmable = "0";
					}else{
						Machine_SN_Confirmable = Machine_SN_Confirmable.trim();
					}
					info.setMachineSNConfirmable(Short.valueOf(Machine_SN_Confirmable));
					MsgPrint.showMsg("Machine_SN_Confirmable=" + Machine_SN_Confirmable);
					
					//是否原机标识列长度
					pos += Machine_SN_ConfirmableB.length;
					int Is_OriginalLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Is_Original长度=" + Is_OriginalLength);
					
					//是否原机标识列内容
					pos += 4;
					byte[] Is_OriginalB = MyUtils.subByte(param, pos, boundedLength(param, pos, Is_OriginalLength));
					String Is_Original = new String(Is_OriginalB,ProtocolContanst.CODE).trim();
					// Same rule as above: text that is empty after trimming becomes "0", and
					// anything else is parsed as a short.
					if(!TextUtils.isEmpty(Is_Original)&&(!TextUtils.isEmpty(Is_Original.trim()))){
						Is_Original = Is_Original.trim();
					}else{
						Is_Original = "0";
					}
					info.setIsOriginal(Short.valueOf(Is_Original));
					MsgPrint.showMsg("Is_Original=" + Is_Original);
							 
				    //生产年份标识
					pos += Is_OriginalB.length;
					int produced_YearLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Produced_Year长度=" + produced_YearLength);
					
					pos += 4;
					byte[] produced_YearB = MyUtils.subByte(param, pos, boundedLength(param, pos, produced_YearLength));
					String produced_Year = new String(produced_YearB,ProtocolContanst.CODE);
					info.setProducedYear(produced_Year);
					MsgPrint.showMsg("Produced_Year=" + produced_Year);
					
					//生产年份标识确认列长度
					pos += produced_YearB.length;
					int Produced_Year_ConfirmableLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Produced_Year_Confirmable长度=" + Produced_Year_ConfirmableLength);
					
					//生产年份标识确认列内容
					pos += 4;
					byte[] Produced_Year_ConfirmableB = MyUtils.subByte(param, pos, boundedLength(param, pos, Produced_Year_ConfirmableLength));
					String Produced_Year_Confirmable = new String(Produced_Year_ConfirmableB,ProtocolContanst.CODE).trim();
					if(!TextUtils.isEmpty(Produced_Year_Confirmable)&&(!TextUtils.isEmpty(Produced_Year_Confirmable.trim()))){
						Produced_Year_Confirmable = Produced_Year_Confirmable.trim();
					}else{
						Produced_Year_Confirmable = "0";
					}
					info.setProducedYearConfirmable(Short.valueOf(Produced_Year_Confirmable));
					MsgPrint.showMsg("Produced_Year_Confirmable=" + Produced_Year_Confirmable);
					
					//累计小时字段长度
					pos += Produced_Year_ConfirmableB.length;
					int Working_HoursLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Working_Hours长度=" + Working_HoursLength);
					
					//累计小时字段内容
					pos +=4;
					byte[] Working_HoursB = MyUtils.subByte(param, pos, boundedLength(param, pos, Working_HoursLength));
					String Working_Hours = new String(Working_HoursB,ProtocolContanst.CODE).trim();
					// Only blank text becomes 0. Any other text reaches Integer.valueOf after
					// trimming.
					if(TextUtils.isEmpty(Working_Hours)||(TextUtils.isEmpty(Working_Hours.trim()))){
						Working_Hours = "0";
					}
					// Non-numeric text makes Integer.valueOf throw, which drops the whole list.
					info.setWorkingHours(Integer.valueOf(Working_Hours));
					MsgPrint.showMsg("Working_Hours=" + Working_Hours);
					
					//累计小时字段确认列长度
					pos += Working_HoursB.length;
					int Working_Hours_ConfirmableLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Working_Hours_Confirmable=" + Working_Hours_ConfirmableLength);
					
					//累计小时字段确认列内容
					pos += 4;
					byte[] Working_Hours_ConfirmableB = MyUtils.subByte(param, pos, boundedLength(param, pos, Working_Hours_ConfirmableLength));
					String Working_Hours_Confirmable = new String(Working_Hours_ConfirmableB,ProtocolContanst.CODE).trim();
					if(!TextUtils.isEmpty(Working_Hours_Confirmable)&&(!TextUtils.isEmpty(Working_Hours_Confirmable.trim()))){
						Working_Hours_Confirmable = Working_Hours_Confirmable.trim();
					}else{
						Working_Hours_Confirmable = "0";
					}
					info.setWorkingHoursConfirmable(Short.valueOf(Working_Hours_Confirmable));
					MsgPrint.showMsg("Working_Hours_Confirmable=" + Working_Hours_Confirmable);
					
					//外观评估列长度
					pos += Working_Hours_ConfirmableB.length;
					int Evaluate_OverallLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Evaluate_Overall=" + Evaluate_OverallLength);
					
					//外观评估列内容
					pos += 4;
					byte[] Evaluate_OverallB = MyUtils.subByte(param, pos, boundedLength(param, pos, Evaluate_OverallLength));
					String Evaluate_Overall = new String(Evaluate_OverallB,ProtocolContanst.CODE).trim();
					// The evaluation and second-hand fields are kept as trimmed text and not
					// parsed.
					info.setEvaluateOverall(Evaluate_Overall);
					MsgPrint.showMsg("Evaluate_Overall=" + Evaluate_Overall);
					
					//是否二手机标识列长度
					pos += Evaluate_OverallB.length;
					int Is_SecondHand_MachineLength = (int)TypeConvert.bytes2intConverse(MyUtils.subByte(param, pos, 4));
					MsgPrint.showMsg("Is_SecondHand_Machine长度=" + Is_SecondHand_MachineLength);
					
					//是否二手机标识列内容
					pos += 4;
					byte[] Is_SecondHand_MachineB = MyUtils.subByte(param, pos, boundedLength(param, pos, Is_SecondHand_MachineLength));
					String Is_SecondHand_Machine = new String(Is_SecondHand_MachineB,ProtocolContanst.CODE).trim();
					info.setIsSecondHandMachine(Is_SecondHand_Machine);
					MsgPrint.showMsg("Is_SecondHand_Machine=" + Is_SecondHand_Machine);

					// 修改时间
					pos += Is_SecondHand_MachineLength;
					// The previous step advanced pos by the declared length, which boundedLength
					// already checked, so it equals the number of bytes read.
					byte[] modifyDateLengthB = MyUtils.subByte(param, pos, 1);
					
					pos += 1;
					byte[] modifyDateB = MyUtils.subByte(param, pos, modifyDateLengthB[0] & 0xff);
					String modifyDate = new String(modifyDateB,ProtocolContanst.CODE).trim();
					info.setModifyDate(modifyDate);
					MsgPrint.showMsg("修改时间=" + modifyDate);

					// 有效标识
					pos += modifyDateLengthB[0] & 0xff;
					int delFlag = (int) MyUtils.subByte(param, pos, 1)[0];
					info.setDelFlag((short)delFlag);
					MsgPrint.showMsg("有效标识=" + delFlag);

					// 下一条记录开头会先加4，这里回退使其指向标识之后
					pos -= 3;
					}
					
					// Records flagged 1 are left out, but their bytes were already consumed, so
					// later records stay aligned. The flag is read from the wire only when the
					// extra fields are present.
					if (1 ==info.getDelFlag()) {
						
						continue;
					}
					
					list.add(info);
					
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			list = null;
		}
		// An exception drops what was added before it, so a truncated response gives null.
		return list;
	}

	/**
	 * 校验字段长度不超出剩余数据
	 */
	private static int boundedLength(byte[] param, int pos, int length) throws Exception {
		// For example, with 100 bytes and pos 90, lengths 0 to 10 pass and 12 throws; pos equal to
		// the array length passes only with length 0. Comparing against param.length - pos keeps
		// pos + length from overflowing.
		if (length < 0 || pos < 0 || pos > param.length || length > param.length - pos) {
			throw new Exception("字段长度无效=" + length);
		}
		return length;
	}
	
	
	
}

/*
 * Fetches announcements by posting a binary request with command 1003 and decoding the binary
 * reply into Proclamation objects. getProclamation builds the request through
 * MyUtils.getRequestData, sends it with HttpUtil.sendPost and passes the raw reply to decode.
 * decode walks the reply's param bytes with a running offset: a count, then for each record a
 * title, content, a 19-byte timestamp and a creator name.
 */
package com.brilavia.protocol.service.impl;

import android.content.Context;

import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.model.Proclamation;
import com.brilavia.protocol.service.IProclamationProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MsgPrint;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;
import com.brilavia.utils.common.SharedPreUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 公告协议
 */
public class ProclamationProtocol implements IProclamationProtocol {

    private Context context;

    public ProclamationProtocol(Context context) {
        this.context = context;
    }

    @Override
    public List<Proclamation> getProclamation() throws Exception {
        List<Proclamation> proList = null;

        String firstlogin =
                (String) SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");

        String userTag = ProtocolContanst.USER_TAG;

        String url = ProtocolContanst.URL + userTag + "&isEncrypt=0";

        byte[] byteB = null;

        // The message body for command 1003 is three zero bytes.
        byteB = MyUtils.getRequestData(userTag, (short) 1003, new byte[]{0, 0, 0});

        byte[] resultB = HttpUtil.sendPost(url, byteB);

        proList = decode(resultB);

        return proList;
    }

    private List<Proclamation> decode(byte[] resultB) throws Exception {
        List<Proclamation> list = null;

        if (resultB != null && !"".equals(resultB)) {
            ClientMsg clientMsg = ExplainUtil.clientDecode(resultB);

            if (clientMsg == null) {
                MsgPrint.showMsg("is null");
                return list;
            }
            int pos = 0;
            byte[] param = clientMsg.getParam();
            // Two bytes are taken for the count, but only the first is used, and it is signed.
            byte[] countB = MyUtils.subByte(param, pos, 2);

            // A count of zero returns null rather than an empty list.
            if (countB[0] == 0) {
                list = null;
            }
            else {
                list = new LinkedList<Proclamation>();

                // 逐条解析数据
                for (int i = 0; i < countB[0]; i++) {
                    MsgPrint.showMsg("====== 第" + (i + 1) + "条=========");

                    Proclamation proclamation = new Proclamation();

                    // On the first record this skips the count field. Later records also need it
                    // because the offset was left one byte before the end of the previous creator
                    // name; for example, a 5-byte name at offset 40 leaves pos at 44, and this
                    // step moves it to 46.
                    pos += 2;

                    byte[] titleLengthB = MyUtils.subByte(param, pos, 1);

                    MsgPrint.showMsg("标题长度=" + titleLengthB[0]);

                    pos++;

                    // Masking with 0xFF reads the length as 0 to 255 instead of a signed byte.
                    byte[] titleB = MyUtils.subByte(param, pos, titleLengthB[0] & 0xFF);

                    String title = new String(titleB, ProtocolContanst.CODE);
                    proclamation.setTitle(title);

                    MsgPrint.showMsg("标题=" + title);

                    pos += titleLengthB[0] & 0xFF;

                    byte[] contentLengthB = MyUtils.subByte(param, pos, 4);

                    // The content length is a 4-byte integer, so unlike the title, content can
                    // exceed 255 bytes.
                    int contentLength = (int) TypeConvert.bytes2intConverse(contentLengthB);

                    MsgPrint.showMsg("公告内容长度=" + contentLength);

                    pos += 4;

                    byte[] contentB = MyUtils.subByte(param, pos, contentLength);

                    String content = new String(contentB, ProtocolContanst.CODE);
                    proclamation.setContent(content);

                    MsgPrint.showMsg("公告内容=" + content);

                    pos += contentLength;

                    // The timestamp is fixed at 19 bytes, the exact length of the "yyyy-MM-dd
                    // HH:mm:ss" pattern.
                    byte[] createDateB = MyUtils.subByte(param, pos, 19);

                    String createDate = new String(createDateB, ProtocolContanst.CODE);

                    MsgPrint.showMsg("时间=" + createDate);

                    Date date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", createDate);
                    proclamation.setCreateDate(date);

                    pos += 19;

                    byte[] createOwnerLengthB = MyUtils.subByte(param, pos, 1);

                    pos++;

                    byte[] createOwnerB = MyUtils.subByte(param, pos, createOwnerLengthB[0] & 0xFF);

                    String createOwner = new String(createOwnerB, ProtocolContanst.CODE);
                    proclamation.setCreateOwner(createOwner);

                    // Stops one byte short of the end of the name; the next iteration's pos += 2
                    // accounts for that.
                    pos += (createOwnerLengthB[0] & 0xFF) - 1;

                    MsgPrint.showMsg("创建人=" + createOwner);

                    list.add(proclamation);

                }
            }

        }
        return list;
    }
}

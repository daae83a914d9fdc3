/*
 * Converts JSON objects and arrays into the app's value objects, one static method per payload
 * shape. Required keys are read with org.json's strict getters, which throw JSONException when a
 * key is missing, so one bad record aborts the whole parse rather than being skipped. Several
 * parsers reuse general holder classes and store values through setters whose names differ from
 * the JSON keys, so readers must use the same pairing to get them back. Parsers taking a
 * JSONObject expect their records in a "data" array, while those taking a JSONArray walk it
 * directly. A few fields are optional: parsePayments tests them with isFieldAbsent,
 * parsePaymentSummary skips amounts whose count is zero, and parseAccountRecords falls back to
 * defaults when a value has an unexpected type.
 */
package com.zenvatec.smart.util;

import com.zenvatec.smart.vo.ApplyInfo;
import com.zenvatec.smart.vo.ConsumeInfo;
import com.zenvatec.smart.vo.ContactInfo;
import com.zenvatec.smart.vo.DeviceVO;
import com.zenvatec.smart.vo.GoodsInfo;
import com.zenvatec.smart.vo.IntegralVO;
import com.zenvatec.smart.vo.ListItem;
import com.zenvatec.smart.vo.PayRecord;
import com.zenvatec.smart.vo.ReportInfo;
import com.zenvatec.smart.vo.TradeRecord;
import com.zenvatec.smart.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; each call builds new result objects from its argument alone.
 */
public class JsonParser {

    /**
     * 解析用户信息
     *
     * @param jsonObject
     * @return 用户信息
     * @throws JSONException
     */
    public static UserInfoVO parseUserInfo(JSONObject jsonObject) throws
            JSONException {
        // Values come from three levels: the top-level object, the nested "role" object and the
        // nested "balance" object.
        UserInfoVO userInfo = new UserInfoVO();

        // A missing key, even for a field a caller may not need such as oldPassword, throws
        // JSONException and no UserInfoVO is returned.
        int id = jsonObject.getInt("id");
        String oldPassword = jsonObject.getString("oldPassword");
        String name = jsonObject.getString("name");
        String mobile = jsonObject.getString("mobile");
        String loginIp = jsonObject.getString("loginIp");
        String loginDate = jsonObject.getString("loginDate");

        int loginFlag = jsonObject.getInt("loginFlag");
        String loginName = jsonObject.getString("loginName");
        // "role" must be present as an object; its id and name become roleId and roleName.
        JSONObject role = jsonObject.getJSONObject("role");
        int roleId = role.getInt("id");
        String roleName = role.getString("name");
        // "balance" supplies the money fields and score, and also state and userId, so the
        // result's state and userId describe the balance record, not the top-level user.
        JSONObject balance = jsonObject.getJSONObject("balance");
        double amount = balance.getDouble("amount");
        double cashAmount = balance.getDouble("cashAmount");
        double debtAmount = balance.getDouble("debtAmount");
        double freezeAmount = balance.getDouble("freezeAmount");
        double uncashAmount = balance.getDouble("uncashAmount");
        int score = balance.getInt("score");

        int state = balance.getInt("state");
        int userId = balance.getInt("userId");

        userInfo.setId(id);
        userInfo.setOldPassword(oldPassword);
        userInfo.setName(name);
        userInfo.setMobile(mobile);
        userInfo.setLoginIp(loginIp);
        userInfo.setLoginDate(loginDate);

        userInfo.setLoginFlag(loginFlag);
        userInfo.setLoginName(loginName);
        userInfo.setAmount(amount);
        userInfo.setCashAmount(cashAmount);
        userInfo.setDebtAmount(debtAmount);
        userInfo.setFreezeAmount(freezeAmount);
        userInfo.setUncashAmount(uncashAmount);
        userInfo.setScore(score);

        userInfo.setState(state);
        userInfo.setUserId(userId);
        userInfo.setRoleId(roleId);
        userInfo.setRoleName(roleName);

        return userInfo;
    }

    /**
     * 解析积分信息
     *
     * @param jsonObject
     * @return 积分信息
     * @throws JSONException
     */
    public static IntegralVO parseIntegral(JSONObject jsonObject) throws
            JSONException {
        // Reads a flat object in which all six keys are required.
        IntegralVO integral = new IntegralVO();

        String loginId = jsonObject.getString("loginId");
        int point = jsonObject.getInt("point");
        int todayPointEarning = jsonObject.getInt("todayPointEarning");
        int totalPointEarning = jsonObject.getInt("totalPointEarning");
        int totalPointSpending = jsonObject.getInt("totalPointSpending");
        int withdrawalCount = jsonObject.getInt("withdrawalCount");

        integral.setLoginId(loginId);
        integral.setPoint(point);
        integral.setTodayPointEarning(todayPointEarning);
        integral.setTotalPointEarning(totalPointEarning);
        integral.setTotalPointSpending(totalPointSpending);
        integral.setWithdrawalCount(withdrawalCount);

        return integral;
    }

    /**
     * 解析充值统计
     *
     * @param jsonObject
     * @return 充值统计
     * @throws JSONException
     */
    public static UserInfoVO parsePaymentSummary(JSONObject jsonObject) throws
            JSONException {
        // UserInfoVO serves here only as a carrier for the four payment summary fields; its other
        // fields keep their defaults.
        UserInfoVO userInfo = new UserInfoVO();

        int payment_count = jsonObject.getInt("payment_count");
        int recharge_count = jsonObject.getInt("recharge_count");
        // An amount is read only when its count is non-zero. For example, payment_count 0 yields
        // payment_amount 0 even if that key is absent, while a non-zero count with a missing
        // amount throws.
        double payment_amount = payment_count != 0 ? jsonObject.getDouble
                ("payment_amount") : 0;
        double recharge_amount = recharge_count != 0 ? jsonObject.getDouble
                ("recharge_amount") : 0;

        userInfo.setPayment_count(payment_count);
        userInfo.setRecharge_count(recharge_count);
        userInfo.setPayment_amount(payment_amount);
        userInfo.setRecharge_amount(recharge_amount);

        return userInfo;
    }

    /**
     * 解析设备列表
     *
     * @param jsonArray
     * @return 设备Map
     * @throws JSONException
     */
    public static Map<String, DeviceVO> parseDeviceMap(JSONArray jsonArray)
            throws JSONException {
        // LinkedHashMap keeps the array order, keyed by the lowercased mac.
        Map<String, DeviceVO> deviceMap = new LinkedHashMap<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            DeviceVO device = new DeviceVO();

            // An element that is not a JSON object makes the cast throw ClassCastException.
            JSONObject info = (JSONObject) jsonArray.get(i);

            String name = info.getString("name");
            String mac = info.getString("mac");
            // The same lowercased value goes to setMac and to the map key, so "AA:BB" is stored
            // and must be looked up as "aa:bb".
            mac = mac.toLowerCase();
            String code_d = info.getString("code");
            String password_d = info.getString("password");
            int typeId = info.getInt("typeId");
            int areaId = info.getInt("areaId");

            device.setName(name);
            device.setMac(mac);
            device.setCode_d(code_d);
            device.setPassword(password_d);
            device.setTypeId(typeId);
            device.setAreaId(areaId);

            // "area" and "deviceType" must both be nested objects, or the whole parse fails.
            JSONObject area = info.getJSONObject("area");
            int area_id = area.getInt("id");
            String area_name = area.getString("name");
            int area_parent = area.getInt("parent");

            device.setArea_id(area_id);
            device.setArea_name(area_name);
            device.setArea_parent(area_parent);

            JSONObject deviceType = info.getJSONObject("deviceType");
            int deviceType_id = deviceType.getInt("id");
            String deviceType_name = deviceType.getString("name");
            String deviceType_pictureUrl = deviceType.getString("pictureUrl");

            device.setDeviceType_id(deviceType_id);
            device.setDeviceType_name(deviceType_name);
            device.setDeviceType_pictureUrl(deviceType_pictureUrl);

            // Each operation becomes a ConsumeInfo: name is stored as title, chargeType as type,
            // price as fee and quantity as interval. An empty array gives the device an empty
            // list.
            JSONArray deviceOperations = info.getJSONArray("deviceOperations");

            List consumeList = new ArrayList<>();

            for (int j = 0; j < deviceOperations.length(); j++) {
                JSONObject operation = (JSONObject) deviceOperations.get(j);
                ConsumeInfo consume = new ConsumeInfo();

                String code = operation.getString("code");
                String title = operation.getString("name");
                int type = operation.getInt("chargeType");
                double fee = operation.getDouble("price");
                int courseTime = operation.getInt("quantity");

                consume.setCode(code);
                consume.setTitle(title);
                consume.setType(type);
                consume.setFee(fee);
                consume.setInterval(courseTime);

                consumeList.add(consume);
            }
            device.setDeviceOperations(consumeList);

            // If two entries share a mac, the later device replaces the earlier value but keeps
            // the position where that key was first inserted.
            deviceMap.put(mac, device);
        }
        return deviceMap;
    }

    /**
     * 解析广告图
     *
     * @param jsonArray
     * @return 广告列表
     * @throws JSONException
     */
    public static List parseBanners(JSONArray jsonArray)
            throws JSONException {
        // Each banner's image is stored through setEmail and its url through setPhone on
        // ContactInfo, so readers take the image from the email field and the link from the phone
        // field.
        List bannerList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            ContactInfo banner = new ContactInfo();

            JSONObject info = (JSONObject) jsonArray.get(i);

            String image = info.getString("image");
            String url = info.getString("url");

            banner.setEmail(image);
            banner.setPhone(url);

            bannerList.add(banner);
        }
        return bannerList;
    }

    /**
     * 解析设备
     *
     * @param jsonArray
     * @return 设备
     * @throws JSONException
     */
    public static DeviceVO parseDevice(JSONArray jsonArray)
            throws JSONException {
        // One DeviceVO is reused for every element, so each element overwrites the fields set by
        // the one before and the result carries the last element's values. An empty array returns
        // a DeviceVO with nothing set.
        DeviceVO device = new DeviceVO();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject info = (JSONObject) jsonArray.get(i);

            String name = info.getString("name");
            String mac = info.getString("mac");
            mac = mac.toLowerCase();
            String code = info.getString("code");
            String password = info.getString("password");
            int typeId = info.getInt("typeId");
            int areaId = info.getInt("areaId");

            device.setName(name);
            device.setMac(mac);
            device.setCode_d(code);
            device.setPassword(password);
            device.setTypeId(typeId);
            device.setAreaId(areaId);

            JSONObject area = info.getJSONObject("area");
            int area_id = area.getInt("id");
            String area_name = area.getString("name");
            int area_parent = area.getInt("parent");

            device.setArea_id(area_id);
            device.setArea_name(area_name);
            device.setArea_parent(area_parent);

            JSONObject deviceType = info.getJSONObject("deviceType");
            int deviceType_id = deviceType.getInt("id");
            String deviceType_name = deviceType.getString("name");
            String deviceType_pictureUrl = deviceType.getString("pictureUrl");

            device.setDeviceType_id(deviceType_id);
            device.setDeviceType_name(deviceType_name);
            device.setDeviceType_pictureUrl(deviceType_pictureUrl);

            JSONArray deviceOperations = info.getJSONArray("deviceOperations");

            // A fresh list is built per element and replaces the previous one, so operations from
            // earlier elements are discarded rather than merged.
            List consumeList = new ArrayList<>();

            for (int j = 0; j < deviceOperations.length(); j++) {
                JSONObject operation = (JSONObject) deviceOperations.get(j);
                ConsumeInfo consume = new ConsumeInfo();

                String _code = operation.getString("code");
                String title = operation.getString("name");
                int type = operation.getInt("chargeType");
                double fee = operation.getDouble("price");
                int courseTime = operation.getInt("quantity");

                consume.setCode(_code);
                consume.setTitle(title);
                consume.setType(type);
                consume.setFee(fee);
                consume.setInterval(courseTime);

                consumeList.add(consume);
            }
            device.setDeviceOperations(consumeList);

        }
        return device;
    }

    /**
     * 解析设备
     *
     * @param jsonObject
     * @return 设备
     * @throws JSONException
     */
    public static DeviceVO parseDeviceObject(JSONObject jsonObject)
            throws JSONException {
        // Applies to a single object the same key-to-field mapping that parseDeviceMap applies to
        // each array entry.
        DeviceVO device = new DeviceVO();
        List consumeList = new ArrayList<>();

        String name = jsonObject.getString("name");
        String mac = jsonObject.getString("mac");
        mac = mac.toLowerCase();
        String code = jsonObject.getString("code");
        String password = jsonObject.getString("password");
        int typeId = jsonObject.getInt("typeId");
        int areaId = jsonObject.getInt("areaId");

        device.setName(name);
        device.setMac(mac);
        device.setCode_d(code);
        device.setPassword(password);
        device.setTypeId(typeId);
        device.setAreaId(areaId);

        JSONObject area = jsonObject.getJSONObject("area");
        int area_id = area.getInt("id");
        String area_name = area.getString("name");
        int area_parent = area.getInt("parent");

        device.setArea_id(area_id);
        device.setArea_name(area_name);
        device.setArea_parent(area_parent);

        JSONObject deviceType = jsonObject.getJSONObject("deviceType");
        int deviceType_id = deviceType.getInt("id");
        String deviceType_name = deviceType.getString("name");
        String deviceType_pictureUrl = deviceType.getString("pictureUrl");

        device.setDeviceType_id(deviceType_id);
        device.setDeviceType_name(deviceType_name);
        device.setDeviceType_pictureUrl(deviceType_pictureUrl);

        JSONArray deviceOperations = jsonObject.getJSONArray
                ("deviceOperations");

        // An empty "deviceOperations" array leaves the device with an empty list; a missing one
        // throws before this loop.
        for (int j = 0; j < deviceOperations.length(); j++) {
            JSONObject operation = (JSONObject) deviceOperations.get(j);
            ConsumeInfo consume = new ConsumeInfo();

            String _code = operation.getString("code");
            String title = operation.getString("name");
            int type = operation.getInt("chargeType");
            double fee = operation.getDouble("price");
            int courseTime = operation.getInt("quantity");

            consume.setCode(_code);
            consume.setTitle(title);
            consume.setType(type);
            consume.setFee(fee);
            consume.setInterval(courseTime);

            consumeList.add(consume);
        }
        device.setDeviceOperations(consumeList);
        return device;
    }

    /**
     * 解析账户充提记录
     *
     * @param jsonObject
     * @return 充提记录
     * @throws JSONException
     */
    public static List<ApplyInfo> parseAccountRecords(JSONObject jsonObject) throws
            JSONException {
        // Records are read from the "data" array, which must exist.
        List<ApplyInfo> applyInfoList = new ArrayList<>();

        JSONArray dataTable = jsonObject.getJSONArray("data");

        for (int i = 0; i < dataTable.length(); i++) {
            ApplyInfo applyInfo = new ApplyInfo();

            JSONObject info = (JSONObject) dataTable.get(i);

            int id = info.getInt("id");
            int userId = info.getInt("userId");
            Double amount = info.getDouble("amount");
            int state = info.getInt("state");
            // type falls back to -1, and accountId and remark to an empty string, when the value
            // is not of the expected type, for example JSON null. get still throws if the key is
            // missing entirely.
            int type = -1;

            if (info.get("type") instanceof Integer) {
                type = info.getInt("type");
            }

            String accountId = "";
            if (info.get("accountId") instanceof String) {
                accountId = info.getString("accountId");
            }

            String remark = "";
            if (info.get("remark") instanceof String) {
                remark = info.getString("remark");
            }
            // These four audit keys are required even though the optional fields above are not.
            int createBy = info.getInt("createBy");
            String createDate = info.getString("createDate");
            int updateBy2 = info.getInt("updateBy");
            String updateDate = info.getString("updateDate");

            // Fields are stored through unrelated setter names: id widened to long as timestamp,
            // userId as seq, state as status, type as priority, accountId as applyNo, remark as
            // reason, createBy as retryCount, createDate as callbackUrl, updateBy as grade and
            // updateDate as memo.
            applyInfo.setTimestamp((long) id);
            applyInfo.setSeq(userId);
            applyInfo.setAmount(amount.doubleValue());
            applyInfo.setStatus(state);
            applyInfo.setPriority(type);
            applyInfo.setApplyNo(accountId);
            applyInfo.setReason(remark);
            applyInfo.setRetryCount(createBy);
            applyInfo.setCallbackUrl(createDate);
            applyInfo.setGrade(updateBy2);
            applyInfo.setMemo(updateDate);

            applyInfoList.add(applyInfo);
        }

        return applyInfoList;
    }
    
    
    
    /**
     * 解析使用记录
     *
     * @param jsonObject
     * @return 使用记录
     * @throws JSONException
     */
    public static List<TradeRecord> parseOperationRecords(JSONObject jsonObject) throws
            JSONException {
        // Each record must carry "device", "deviceType" and "deviceOperation" nested objects
        // besides its own keys.
        List<TradeRecord> tradeStatements = new ArrayList<>();

        JSONArray dataTable = jsonObject.getJSONArray("data");

        for (int i = 0; i < dataTable.length(); i++) {
            JSONObject info = (JSONObject) dataTable.get(i);

            String id = info.getString("id");
            String deviceMac = info.getString("deviceMac");
            int deviceTypeId = info.getInt("deviceTypeId");
            String deviceOpCode = info.getString("deviceOpCode");
            int opQuantity = info.getInt("opQuantity");
            // The userId value is kept in updateBy and stored with setDiscount. It is separate
            // from updateBy2, which holds the record's own updateBy key.
            int updateBy = info.getInt("userId");
            String opTime = info.getString("opTime");
            // beforeAmount is stored as amount, afterAmount as paid and amount as balance, so the
            // three money fields are shifted relative to their keys.
            double amount = info.getDouble("beforeAmount");
            double paid = info.getDouble("afterAmount");
            double balance = info.getDouble("amount");
            String remark = info.getString("remark");
            int type = info.getInt("type");
            int createBy = info.getInt("createBy");
            String createDate = info.getString("createDate");
            int updateBy2 = info.getInt("updateBy");
            String updateDate = info.getString("updateDate");

            //device
            JSONObject obj = info.getJSONObject("device");
            String device_name = obj.getString("name");
            String device_code = obj.getString("code");

            //device_type
            JSONObject obj2 = info.getJSONObject("deviceType");
            String deviceType_name = obj2.getString("name");

            //device_operation
            JSONObject obj3 = info.getJSONObject("deviceOperation");
            String deviceOperation_name = obj3.getString("name");
            int deviceOperation_chargeType = obj3.getInt("chargeType");
            int deviceOperation_quantity = obj3.getInt("quantity");

            // Top-level keys map as: id to orderNo, deviceMac to shopName, deviceTypeId to
            // quantity, deviceOpCode to productName, opQuantity to price, opTime to remark, remark
            // to payTime, type to payType, createBy to serial, createDate to address, updateBy to
            // level and updateDate to phone.
            TradeRecord ts = new TradeRecord();

            ts.setOrderNo(id);
            ts.setShopName(deviceMac);
            ts.setQuantity(deviceTypeId);
            ts.setProductName(deviceOpCode);
            ts.setPrice(opQuantity);
            ts.setDiscount(updateBy);
            ts.setRemark(opTime);
            ts.setAmount(amount);
            ts.setPaid(paid);
            ts.setBalance(balance);
            ts.setPayTime(remark);
            ts.setPayType(type);
            ts.setSerial(createBy);
            ts.setAddress(createDate);
            ts.setLevel(updateBy2);
            ts.setPhone(updateDate);

            // Nested values map as: device name to contact, device code to createTime, device type
            // name to updateTime, operation name to note, chargeType to flag and quantity to
            // version.
            ts.setContact(device_name);
            ts.setCreateTime(device_code);
            ts.setUpdateTime(deviceType_name);
            ts.setNote(deviceOperation_name);
            ts.setFlag(deviceOperation_chargeType);
            ts.setVersion(deviceOperation_quantity);

            tradeStatements.add(ts);
        }

        return tradeStatements;
    }

    /**
     * 解析消息
     *
     * @param jsonObject
     * @return 消息通知
     * @throws JSONException
     */
    public static List<GoodsInfo> parseMessages(JSONObject jsonObject) throws
            JSONException {
        // Messages are carried in GoodsInfo objects, one per entry of the "data" array.
        List<GoodsInfo> noticeList = new ArrayList<>();

        JSONArray dataTable = jsonObject.getJSONArray("data");

        for (int i = 0; i < dataTable.length(); i++) {
            GoodsInfo messages = new GoodsInfo();

            JSONObject info = (JSONObject) dataTable.get(i);

            // Keys map as: id to goodsId, type to stock, title to goodsName, createBy to sales,
            // createDate to image, content to description and url to brand.
            int goodsId = info.getInt("id");
            int stock = info.getInt("type");
            String goodsName = info.getString("title");
            int sales = info.getInt("createBy");
            String image = info.getString("createDate");
            String description = info.getString("content");
            String brand = info.getString("url");

            messages.setGoodsId(goodsId);
            messages.setStock(stock);
            messages.setGoodsName(goodsName);
            messages.setSales(sales);
            messages.setImage(image);
            messages.setDescription(description);
            messages.setBrand(brand);

            noticeList.add(messages);
        }

        return noticeList;
    }

    /**
     * 解析设备类型
     *
     * @param jsonArray
     * @return 设备类型列表
     * @throws JSONException
     */
    public static List<DeviceVO> parseDeviceTypes(JSONArray jsonArray) throws
            JSONException {
        // Only the three device type fields of each DeviceVO are set; all other device fields keep
        // their defaults.
        List<DeviceVO> deviceTypeList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            DeviceVO deviceVO = new DeviceVO();

            JSONObject info = (JSONObject) jsonArray.get(i);

            int id = info.getInt("id");
            String name = info.getString("name");
            String pictureUrl = info.getString("pictureUrl");

            deviceVO.setDeviceType_id(id);
            deviceVO.setDeviceType_name(name);
            deviceVO.setDeviceType_pictureUrl(pictureUrl);

            deviceTypeList.add(deviceVO);
        }
        return deviceTypeList;
    }

    /**
     * 解析充值记录
     *
     * @param jsonObject
     * @return 充值记录
     * @throws JSONException
     */
    public static List<PayRecord> parsePayments(JSONObject jsonObject) throws
            JSONException {
        List<PayRecord> paymentList = new ArrayList<>();

        JSONArray dataTable = jsonObject.getJSONArray("data");

        for (int i = 0; i < dataTable.length(); i++) {
            PayRecord record = new PayRecord();

            JSONObject info = (JSONObject) dataTable.get(i);

            // userId is stored as quantity and type as channel further down.
            String id = info.getString("id");
            int quantity = info.getInt("userId");
            int channel = info.getInt("type");

            // point, amount and paymentAmount default to 0 when absent or null. For example, a
            // record with "point": null gives points 0 instead of throwing.
            int points = 0;
            if (!isFieldAbsent(info, "point")) {
                points = info.getInt("point");
            }

            double balance = 0;
            if (!isFieldAbsent(info, "amount")) {
                balance = info.getDouble("amount");
            }

            double amount = 0;
            if (!isFieldAbsent(info, "paymentAmount")) {
                amount = info.getDouble("paymentAmount");
            }

            // These keys stay required, and updateDate is stored as payer.
            int payMethod = info.getInt("paymentType");
            int payStatus = info.getInt("state");
            String createTime = info.getString("createDate");
            String payer = info.getString("updateDate");

            record.setTradeNo(id);
            record.setQuantity(quantity);
            record.setChannel(channel);
            record.setPoints(points);
            record.setBalance(balance);
            record.setAmount(amount);
            record.setPayMethod(payMethod);
            record.setPayStatus(payStatus);
            record.setCreateTime(createTime);
            record.setPayer(payer);

            paymentList.add(record);
        }
        return paymentList;
    }

    /**
     * 解析充值列表
     *
     * @param jsonArray
     * @return 充值列表Map
     * @throws JSONException
     */
    public static Map parseRechargeList(JSONArray jsonArray) throws
            JSONException {
        // Returns a map whose single key "rechargeList" holds the ListItem entries in array order.
        Map rechargeMap = new LinkedHashMap<>();
        List rechargeList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            ListItem recharge = new ListItem();

            JSONObject info = (JSONObject) jsonArray.get(i);

            // Keys map as: id to title as text (12 becomes "12"), amount kept as a string to
            // subtitle, price to progress, point to offset, state to position and isCashable to
            // count.
            long id = info.getLong("id");
            String amount = info.getString("amount");
            double point = info.getDouble("price");
            int giftPoints = info.getInt("point");
            int price = info.getInt("state");
            int cashAble = info.getInt("isCashable");

            recharge.setTitle(String.valueOf(id));
            recharge.setSubtitle(amount);
            recharge.setProgress(point);
            recharge.setOffset(giftPoints);
            recharge.setPosition(price);
            recharge.setCount(cashAble);

            rechargeList.add(recharge);
        }

        rechargeMap.put("rechargeList", rechargeList);
        return rechargeMap;
    }

    /**
     * 解析支付结果
     * @param type
     * @param jsonObject
     * @return ReportInfo
     * @throws JSONException
     */
    public static ReportInfo parsePayResult(int type, JSONObject jsonObject) throws
            JSONException {
        // The type argument selects between two response layouts; any other value yields null.
        ReportInfo result = new ReportInfo();

        // For type 1, return_code is copied into message first. If it is not exactly "SUCCESS"
        // (case-sensitive), the result returns with only message set; for example, "FAIL" gives a
        // ReportInfo holding just "FAIL".
        if(type == 1) {
            String return_code = jsonObject.getString("return_code");

            result.setMessage(return_code);

            if(!return_code.equals("SUCCESS"))
                return result;

            // Keys map as: appId to header, partnerId to deviceCode, prepayId to serialNo,
            // packageValue to mode, nonceStr to startTime, timeStamp to endTime and sign to
            // status.
            String appId = jsonObject.getString("appId");
            String partnerId = jsonObject.getString("partnerId");
            String prepayId = jsonObject.getString("prepayId");
            String packageValue = jsonObject.getString("packageValue");
            String nonceStr = jsonObject.getString("nonceStr");
            String timeStamp = jsonObject.getString("timeStamp");
            String sign = jsonObject.getString("sign");

            result.setHeader(appId);
            result.setDeviceCode(partnerId);
            result.setSerialNo(prepayId);
            result.setMode(packageValue);
            result.setStartTime(nonceStr);
            result.setEndTime(timeStamp);
            result.setStatus(sign);
        } else if (type == 2) {
            // Type 2 has no status check and all sixteen keys are required. They map as: app_id to
            // terminal, method to batch, format to channel, charset to amountText, sign_type to
            // remark, timestamp to pinCode, version to address, notify_url to phone, biz_content
            // to email, subject to title, timeout_express to content, out_trade_no to imageUrl,
            // total_amount to link, product_code to keyword, sign to tag and orderInfo to
            // category.
            String appId = jsonObject.getString("app_id");
            String method = jsonObject.getString("method");
            String format = jsonObject.getString("format");
            String charset = jsonObject.getString("charset");
            String sign_type = jsonObject.getString("sign_type");
            String timestamp = jsonObject.getString("timestamp");
            String version = jsonObject.getString("version");
            String notify_url = jsonObject.getString("notify_url");
            String biz_content = jsonObject.getString("biz_content");
            String subject = jsonObject.getString("subject");
            String timeout_express = jsonObject.getString("timeout_express");
            String out_trade_no = jsonObject.getString("out_trade_no");
            String total_amount = jsonObject.getString("total_amount");
            String product_code = jsonObject.getString("product_code");
            String sign = jsonObject.getString("sign");
            String orderInfo = jsonObject.getString("orderInfo");

            result.setTerminal(appId);
            result.setBatch(method);
            result.setChannel(format);
            result.setAmountText(charset);
            result.setRemark(sign_type);
            result.setPinCode(timestamp);
            result.setAddress(version);
            result.setPhone(notify_url);
            result.setEmail(biz_content);
            result.setTitle(subject);
            result.setContent(timeout_express);
            result.setImageUrl(out_trade_no);
            result.setLink(total_amount);
            result.setKeyword(product_code);
            result.setTag(sign);
            result.setCategory(orderInfo);
        } else {
            // Callers passing an unrecognised type must handle this null result.
            return null;
        }

        return result;
    }

    /**
     * 判断JSON是否为空
     *
     * @param jsonObject
     * @param key
     * @return boolean
     */
    public static boolean isFieldAbsent(JSONObject jsonObject, String key) {
        // Returns true when the key is missing or maps to JSON null, and false for any other
        // value, including an empty string or 0.
        if (jsonObject.isNull(key))
            return true;
        else
            return !jsonObject.has(key);
    }
}

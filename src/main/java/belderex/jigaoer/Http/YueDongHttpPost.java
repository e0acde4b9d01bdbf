/*
 * Wraps each server call of the app in a static method that returns at once and finishes on a new
 * background thread. Every method follows the same path. It builds a URL from Global.domainName
 * plus an app.php query naming a controller and action, collects NameValuePair entries in a fixed
 * order, hands both to DomainCross.send, and passes the returned string unchanged to the caller's
 * YueDongHttpPostCallback. The only shared state is the static fields read inside the threads:
 * Global.domainName, Global.USERID in three methods, and verson in ten endpoints. No call waits
 * for another, so callbacks from separate calls can arrive in any order.
 */
package belderex.jigaoer.Http;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.ntool.Global;

/**
 * Holds no instance state; every method is static and creates its own Thread rather than sharing a
 * pool, so a burst of calls starts one thread per call. The callback runs on that worker thread,
 * not on the thread that called the method, so callers that touch thread-bound objects must hand
 * the result over themselves.
 */
public class YueDongHttpPost {
    /**
     * Query prefix for the newer endpoints, joined as Global.domainName + verson + "c=...&a=...".
     * With a base of X, BabyCareRecordList goes to X/app.php?v=2_0&c=bady&a=BabyCareRecordList.
     * The trailing & is required because callers append their controller pair directly after it.
     * The field is public and not final, and each worker thread reads it only when it builds its
     * URL. Reassigning it therefore affects every request whose thread has not yet reached that
     * line.
     */
    public static String verson = "/app.php?v=2_0&";

    /**
     * Posts telphone, pcode and password, in that order, to login/Regised. The arguments are final
     * so the anonymous Thread can capture them, and the method returns before the request is even
     * sent.
     */
    public static void Register(final String telphone, final String password, final String pcode, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        // A fresh Thread per call keeps the blocking DomainCross.send off the caller's thread;
        // nothing joins it, so the caller learns the outcome only through the callback.
        new Thread() {
            @Override
            public void run() {
                // Global.domainName is read here, on the worker thread, so the URL uses whichever
                // base is set when the thread runs, not the one set at call time.
                String url = Global.domainName + "/app.php?c=login&a=Regised";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("telphone", telphone));
                params.add(new NameValuePair("pcode", pcode));
                params.add(new NameValuePair("password", password));
                // The reply is passed on without parsing or checks; interpreting it, and any error
                // it reports, is left entirely to the callback.
                String json = DomainCross.send(url, params);
                // The callback is invoked on this worker thread. A null callback would throw here,
                // after the request has already gone out, so the result would be lost.
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends telphone then password to login/Login. Unlike Register, no pcode goes with them.
     */
    public static void Login(final String telphone, final String password, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        // Like every method here, nothing prevents two overlapping logins; each starts its own
        // thread and its own callback fires independently.
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=Login";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("telphone", telphone));
                params.add(new NameValuePair("password", password));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Posts six fields to bady/AddbadyData without a users_id. addBadyData further down targets
     * the same action and differs only in also sending users_id between sex and img.
     */
    public static void AddbadyData(final String bady_id, final String name, final String sex, final String img, final String family_income, final String birthday, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddbadyData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("name", name));
                params.add(new NameValuePair("sex", sex));
                // img is sent as a plain string value; no file or byte data is attached by this
                // method.
                params.add(new NameValuePair("img", img));
                params.add(new NameValuePair("family_income", family_income));
                params.add(new NameValuePair("birthday", birthday));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends id, bady_id, bady_record_img and bady_record_text to bady/AddBadyRecordData, in the
     * same order as the parameters.
     */
    public static void AddBadyRecordData(final String id, final String bady_id, final String bady_record_img, final String bady_record_text, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyRecordData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("id", id));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("bady_record_img", bady_record_img));
                params.add(new NameValuePair("bady_record_text", bady_record_text));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The Java name and the action differ: this calls bady/DelBadyRecordData with the single key
     * record_id, so a search by action name will not find it under its method name.
     */
    public static void DelBabyGrowthRecord(final String record_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=DelBadyRecordData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("record_id", record_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Fetches through action BadyById, sending only bady_id.
     */
    public static void getOneBabyData(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyById";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Writes through bady/AddBadyParameterData with the caller's id, bady_id, num and type.
     * AddBadyParameterData further down uses the same action but fills id from Global.USERID
     * instead. num and type pass through unchecked, so turning numbers into strings is the
     * caller's job.
     */
    public static void NewBabyHeightParam(final String id, final String bady_id, final String num, final String type, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyParameterData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("id", id));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("num", num));
                params.add(new NameValuePair("type", type));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The Java parameter is named baby_id, but the key sent is bady_id, the spelling the other
     * bady-controller calls use. Renaming the key would change what the server receives.
     */
    public static void BabyParamterData(final String baby_id, final String type, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyParamterData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", baby_id));
                params.add(new NameValuePair("type", type));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Adds page after bady_id and type. page is a string, so a counter of 2 must be passed as "2".
     */
    public static void BadyParameterRecordList(final String bady_id, final String type, final String page, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyParameterRecordList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("type", type));
                params.add(new NameValuePair("page", page));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Posts to bady/addCareRecordData, with a lower-case a, sending six keys in signature order.
     * AddBabyCareRecordData further down is a separate action on the verson prefix that picks its
     * keys by category.
     */
    public static void NewBabyCareRecord(final String category_care_id, final String start_time, final String end_time, final String remark, final String bady_id, final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=addCareRecordData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("category_care_id", category_care_id));
                params.add(new NameValuePair("start_time", start_time));
                params.add(new NameValuePair("end_time", end_time));
                params.add(new NameValuePair("remark", remark));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }


    /**
     * Sends bady_id and update_time, both verbatim.
     */
    public static void BabyCareRecordList(final String bady_id, final String update_time, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                // One of the verson-based URLs, so it follows any change to that field instead of
                // a literal /app.php? prefix.
                String url = Global.domainName + verson + "c=bady&a=BabyCareRecordList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("update_time", update_time));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Calls bady/BadyNewsList with no keys. An empty list, not null, is still handed to
     * DomainCross.send, as in every other call here.
     */
    public static void getParentingkits(final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyNewsList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends nine fields to bady/AddBadyVaccineData in signature order.
     */
    public static void addVaccinesDetails(final String id, final String vaccine_type, final String inoculate_time, final String Introduction, final String prevent, final String inoculate_object, final String attention, final String years, final String name, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyVaccineData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("id", id));
                params.add(new NameValuePair("vaccine_type", vaccine_type));
                params.add(new NameValuePair("inoculate_time", inoculate_time));
                // Introduction is the only key in this class that starts with a capital letter;
                // changing its case changes the key the server receives.
                params.add(new NameValuePair("Introduction", Introduction));
                params.add(new NameValuePair("prevent", prevent));
                params.add(new NameValuePair("inoculate_object", inoculate_object));
                params.add(new NameValuePair("attention", attention));
                params.add(new NameValuePair("years", years));
                params.add(new NameValuePair("name", name));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and vaccine_id to bady/AddBadyRemindData. DeleRemind further down sends the
     * same pair of keys to its own action.
     */
    public static void addSubscribeVaccines(final String bady_id, final String vaccine_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyRemindData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("vaccine_id", vaccine_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_remind_id and is_perform to bady/UpdateBadyRemindData.
     * UpdateBadyMedicalRemindData uses the same two keys on a separate action.
     */
    public static void UpdateBadyRemindData(final String bady_remind_id, final String is_perform, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=UpdateBadyRemindData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_remind_id", bady_remind_id));
                params.add(new NameValuePair("is_perform", is_perform));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Targets UpdateBadyRemindDate, spelled Date and not Data, with key remind carrying the new
     * value. One letter separates this action from UpdateBadyRemindData above, so check it
     * carefully when editing either method.
     */
    public static void modificationVaccineRemindTime(final String bady_remind_id, final String remind, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=UpdateBadyRemindDate";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_remind_id", bady_remind_id));
                params.add(new NameValuePair("remind", remind));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Selects the entry by bady_id and vaccine_id, not by bady_remind_id as the two update calls
     * above do.
     */
    public static void DeleRemind(final String bady_id, final String vaccine_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=DeleRemind";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("vaccine_id", vaccine_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id and device_id to device/addUsersDevice. checkBind sends the same two keys to
     * CheckBind instead.
     */
    public static void usersAddEquipment(final String users_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=addUsersDevice";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The action starts with a lower-case letter, babyListByUsersId. BabyListByUsersId further
     * down sends the same users_id key to the capitalised name. Nothing here shows whether the
     * server treats the two names alike.
     */
    public static void babyListByUsersId(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=babyListByUsersId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Pairs users_id with the single changed field address, sent to users/UpdateUserAddress.
     */
    public static void updateUsersAddress(final String users_id, final String address, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UpdateUserAddress";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("address", address));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id then email to users/UpdateUserEmail. No format check happens here, so any
     * validation must come before the call or from the reply.
     */
    public static void updateUserEmail(final String users_id, final String email, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UpdateUserEmail";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("email", email));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the key telphone, as Register and Login do. phoneCode, Reset and checkVerificationCode
     * use phone instead, so the spelling must match the action being called.
     */
    public static void updateUserTelphone(final String users_id, final String telphone, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UpdateUserTelphone";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("telphone", telphone));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Calls device/GetBindRelatedByUsersId with only users_id. GetBindRelatedByUsersId further
     * down reaches the same action with bady_id and device_id added.
     */
    public static void getBabyAndChaiBindingRelationship(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=GetBindRelatedByUsersId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends news_id to bady/DetailNews.
     */
    public static void getDetailMsg(final String news_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=DetailNews";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("news_id", news_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Unlike every other method here, the query uses f=upload_image instead of a c and a pair.
     */
    public static void uploadImage(final String image, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?f=upload_image";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The image travels as one String under key image, so whatever the server expects
                // must already be encoded as text by the caller.
                params.add(new NameValuePair("image", image));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends phone to system/Sendsms.
     */
    public static void phoneCode(final String phone, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=system&a=Sendsms";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("phone", phone));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The single key is param, not phone or pcode, so the caller must put into it exactly the
     * value that system/Checkphonecode expects.
     */
    public static void checkPhoneCode(final String param, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=system&a=Checkphonecode";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("param", param));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the same action and key as Checkusername further down, login/Checkusername with param;
     * the two methods differ only in name.
     */
    public static void checkPhone(final String param, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=Checkusername";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("param", param));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends psw then phone to login/Reset. No pcode goes with them; checkVerificationCode, whose
     * action is Resetpsw, is the method in this class that carries the code.
     */
    public static void Reset(final String psw, final String phone, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=Reset";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("psw", psw));
                params.add(new NameValuePair("phone", phone));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends seven keys to bady/AddbadyData. It differs from AddbadyData only by the users_id
     * placed after sex.
     */
    public static void addBadyData(final String bady_id, final String name, final String sex, final String users_id, final String img, final String family_income, final String birthday, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddbadyData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("name", name));
                params.add(new NameValuePair("sex", sex));
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("img", img));
                params.add(new NameValuePair("family_income", family_income));
                params.add(new NameValuePair("birthday", birthday));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Pairs users_id with nickname for users/UpdateUserNickname.
     */
    public static void updateUserNickname(final String users_id, final String nickname, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UpdateUserNickname";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("nickname", nickname));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Pairs users_id with img for users/UpdateUserImg. img is a string value, as in the bady
     * calls.
     */
    public static void updateUserImg(final String users_id, final String img, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UpdateUserImg";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("img", img));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id, bady_id and device_id to device/BindBadyDevice. unbindBadyDevice sends the
     * first two without device_id.
     */
    public static void bindBadyDevice(final String users_id, final String bady_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=BindBadyDevice";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id and bady_id to device/UnbindBadyDevice; no device_id is included.
     */
    public static void unbindBadyDevice(final String users_id, final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=UnbindBadyDevice";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the same keys as usersAddEquipment, users_id and device_id, but calls device/CheckBind.
     */
    public static void checkBind(final String users_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=CheckBind";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id to device/GetBabyDeviceList, spelled Baby here although the method name says
     * Bady.
     */
    public static void getUsersDeviceBadyList(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=GetBabyDeviceList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * One of three music-controller list calls with an empty parameter list; it calls
     * RecommendAlbums.
     */
    public static void getRecommendAlbums(final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=music&a=RecommendAlbums";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Calls music/GetChildrenMusic with no keys.
     */
    public static void getChildrenMusic(final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=music&a=GetChildrenMusic";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Calls music/GetRhyme with no keys.
     */
    public static void getRhyme(final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=music&a=GetRhyme";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends music_album_id to music/GetSingleAlbum.
     */
    public static void getSingleAlbum(final String music_album_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=music&a=GetSingleAlbum";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("music_album_id", music_album_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends platform and uid to users/CheckLoginBind. No users_id goes with them, unlike LoginBind
     * and UnbindPlatform.
     */
    public static void checkLoginBind(final String platform, final String uid, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=CheckLoginBind";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("platform", platform));
                params.add(new NameValuePair("uid", uid));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The user is not a parameter here. users_id is built from Global.USERID, read on the worker
     * thread, so the id sent is whichever one is set when the thread runs.
     */
    public static void UnbindPlatform(final String platform, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=UnbindPlatform";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("platform", platform));
                // String.valueOf turns the id into text, so a USERID of 42 is sent as "42".
                params.add(new NameValuePair("users_id", String.valueOf(Global.USERID)));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The keys go out as users_id, uid, platform, which is not the order of the Java parameters
     * (users_id, platform, uid). Swapping the two string arguments would not be caught by the
     * compiler.
     */
    public static void LoginBind(final String users_id, final String platform, final String uid, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=users&a=LoginBind";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("uid", uid));
                params.add(new NameValuePair("platform", platform));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }


    /**
     * Reaches the same action as getBabyAndChaiBindingRelationship but adds bady_id and device_id
     * after users_id.
     */
    public static void GetBindRelatedByUsersId(final String users_id, final String bady_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=GetBindRelatedByUsersId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and users_id to bady/BadyRecordList.
     */
    public static void actionBadyRecordList(final String bady_id, final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyRecordList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Duplicates checkPhone: both send param to login/Checkusername.
     */
    public static void Checkusername(final String param, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=Checkusername";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("param", param));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Despite the name, this calls login/Resetpsw, sending phone and pcode. It is the only call to
     * that action in this class.
     */
    public static void checkVerificationCode(final String phone, final String pcode, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=Resetpsw";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("phone", phone));
                params.add(new NameValuePair("pcode", pcode));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id to bady/BadyMedicalList.
     */
    public static void BadyMedicalList(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyMedicalList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id to bady/BadyVaccineList.
     */
    public static void getVaccinesList(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyVaccineList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the verson prefix for action BadyRemindDataList.
     */
    public static void BadyRemindDataList(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=BadyRemindDataList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                // The type key is fixed to "0" here. getSubscribeVaccineList calls the same action
                // without any type key, so any difference between the two calls comes only from
                // this key.
                params.add(new NameValuePair("type", "0"));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the same verson URL as BadyRemindDataList but sends bady_id alone, with no type.
     */
    public static void getSubscribeVaccineList(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=BadyRemindDataList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the verson prefix for BadyMedicalRemindDataList and sends bady_id only.
     */
    public static void BadyMedicalRemindList(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=BadyMedicalRemindDataList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * medical_id is sent before bady_id, the reverse of the parameter order. The keys are named,
     * so the order matters only if the server reads fields by position.
     */
    public static void BadyMedicalById(final String bady_id, final String medical_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyMedicalById";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("medical_id", medical_id));
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and vaccine_id to bady/BadyVaccineById, the same pair that
     * addSubscribeVaccines and DeleRemind use.
     */
    public static void getBabySubscribeOneVaccine(final String bady_id, final String vaccine_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyVaccineById";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("vaccine_id", vaccine_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Mirrors UpdateBadyRemindData with the same two keys, bady_remind_id and is_perform, on the
     * medical action.
     */
    public static void UpdateBadyMedicalRemindData(final String bady_remind_id, final String is_perform, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=UpdateBadyMedicalRemindData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_remind_id", bady_remind_id));
                params.add(new NameValuePair("is_perform", is_perform));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and medical_id to bady/AddBadyMedicalRemindData, the medical counterpart of
     * addSubscribeVaccines.
     */
    public static void AddBadyMedicalRemindData(final String bady_id, final String medical_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyMedicalRemindData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("medical_id", medical_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and medical_id to bady/DeleMedicalRemind, the medical counterpart of
     * DeleRemind.
     */
    public static void DeleMedicalRemind(final String bady_id, final String medical_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=DeleMedicalRemind";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("medical_id", medical_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Capitalised twin of babyListByUsersId; it sends the same users_id key to
     * bady/BabyListByUsersId.
     */
    public static void BabyListByUsersId(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BabyListByUsersId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id and users_id to bady/BadyAttention. CancelBadyAttention takes only bady_id and
     * reads the user from Global.USERID.
     */
    public static void BadyAttention(final String bady_id, final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=BadyAttention";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends one care record whose extra keys depend on category_care_id. The Java parameters are
     * accepted for every category, but most are silently dropped unless their category uses them.
     */
    public static void AddBabyCareRecordData(final String category_care_id, final String start_time, final String bady_id, final String vaccine_id, final String remark, final String symptom, final String temperature, final String end_time, final String images, final String eating, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                // Built on verson, so it is a different URL from the unversioned addCareRecordData
                // used by NewBabyCareRecord.
                String url = Global.domainName + verson + "c=bady&a=AddBabyCareRecordData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // These three keys go out for every category; everything after them depends on the
                // category string.
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("start_time", start_time));
                params.add(new NameValuePair("category_care_id", category_care_id));
                // equals is called on the argument, so a null category throws on the worker thread
                // before anything is sent, and the callback is never reached. The checks are
                // separate ifs, but each compares against a different exact string, so at most one
                // block adds keys. A value outside 1, 2, 3, 5, 6, 7, 8 and 9, such as "4" or " 3",
                // sends only the three common keys.
                if (category_care_id.equals("1")) {
                    params.add(new NameValuePair("remark", remark));
                    // Category "1" is the only one that sends vaccine_id.
                    params.add(new NameValuePair("vaccine_id", vaccine_id));
                }
                // Categories "2" and "6" send the same three keys, images, remark and symptom, but
                // in a different order.
                if (category_care_id.equals("2")) {
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                    params.add(new NameValuePair("symptom", symptom));
                }
                // Category "3" adds only temperature. With temperature "37.5", the body is
                // bady_id, start_time, category_care_id=3 and temperature=37.5, and remark, images
                // and the rest are dropped even if they are passed.
                if (category_care_id.equals("3")) {
                    params.add(new NameValuePair("temperature", temperature));
                }
                // Categories "5" and "8" are the only ones that send end_time, and "5" alone adds
                // eating.
                if (category_care_id.equals("5")) {
                    params.add(new NameValuePair("end_time", end_time));
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                    params.add(new NameValuePair("eating", eating));
                }
                if (category_care_id.equals("6")) {
                    params.add(new NameValuePair("symptom", symptom));
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                }
                // Categories "7" and "9" send an identical pair, images then remark.
                if (category_care_id.equals("7")) {
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                }
                if (category_care_id.equals("8")) {
                    params.add(new NameValuePair("end_time", end_time));
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                }
                if (category_care_id.equals("9")) {
                    params.add(new NameValuePair("images", images));
                    params.add(new NameValuePair("remark", remark));
                }
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id and psw to login/UpdatePsw. Unlike Reset, the account is named by user id
     * rather than by phone.
     */
    public static void UpdatePsw(final String users_id, final String psw, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=login&a=UpdatePsw";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                params.add(new NameValuePair("psw", psw));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the same action as NewBabyHeightParam, but the id key is not a parameter here.
     */
    public static void AddBadyParameterData(final String bady_id, final String num, final String type, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=AddBadyParameterData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // id is filled from Global.USERID, converted with String.valueOf at run time, so
                // the value depends on the user set when the thread runs.
                params.add(new NameValuePair("id", String.valueOf(Global.USERID)));
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("num", num));
                params.add(new NameValuePair("type", type));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends only device_id to device/DelBadyDeviceByDeviceId; no user or bady id goes with it.
     */
    public static void DelBadyDeviceByDeviceId(final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=DelBadyDeviceByDeviceId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The parameter baby_id is sent under the key bady_id. The request goes through the verson
     * prefix to the bady controller, not the music one.
     */
    public static void SumMusicAuditionByDeviceId(final String baby_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=SumMusicAuditionByDeviceId";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", baby_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the same two keys and controller as SumMusicAuditionByDeviceId, with action
     * MusicAudition.
     */
    public static void MusicAudition(final String bady_id, final String device_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=MusicAudition";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("device_id", device_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends type then id to the versioned DelCareRecordBy action. Neither a bady_id nor a users_id
     * goes with them.
     */
    public static void DelCareRecordBy(final String type, final String id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=DelCareRecordBy";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("type", type));
                params.add(new NameValuePair("id", id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends bady_id alone to bady/DelBadyData.
     */
    public static void DelBadyData(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=DelBadyData";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Takes only bady_id. users_id is read from Global.USERID on the worker thread and is sent
     * first.
     */
    public static void CancelBadyAttention(final String bady_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=CancelBadyAttention";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", String.valueOf(Global.USERID)));
                params.add(new NameValuePair("bady_id", bady_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Uses the verson prefix for BabyCareRecordDateList, sending bady_id and date verbatim.
     */
    public static void getBabyCareRecordDateList(final String bady_id, final String date, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=BabyCareRecordDateList";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", bady_id));
                params.add(new NameValuePair("date", date));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id to device/GetUserUnbindDevice.
     */
    public static void getUserUnbindDevice(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=device&a=GetUserUnbindDevice";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Sends users_id to bady/GetBadyOfUnbindDE; the method name follows the action name exactly.
     */
    public static void getBadyOfUnbindDE(final String users_id, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=bady&a=GetBadyOfUnbindDE";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("users_id", users_id));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * The parameter babyId is sent as bady_id through the verson prefix to GetIndexNewsNum.
     */
    public static void getNewestNum(final String babyId, final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + verson + "c=bady&a=GetIndexNewsNum";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("bady_id", babyId));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

    /**
     * Takes no data from the caller. It calls version/getversion with one fixed pair, and that
     * fixed value is the only thing this class sends for it.
     */
    public static void getVersion(final YueDongHttpPostCallback yueDongHttpPostCallback) {
        new Thread() {
            @Override
            public void run() {
                String url = Global.domainName + "/app.php?c=version&a=getversion";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // platform is hard-coded to "1" rather than taken as an argument, so every caller
                // sends the same value.
                params.add(new NameValuePair("platform", "1"));
                String json = DomainCross.send(url, params);
                yueDongHttpPostCallback.callBack(json);
            }
        }.start();
    }

}

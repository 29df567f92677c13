/*
 * Forwards game analytics events to the TalkingData game analytics SDK through one shared
 * instance, and logs every call before passing it on. initialize gives the SDK the entry activity,
 * app ID and channel ID, then sets the flag that getSDKInitComplete reports. setAccount stores the
 * TDGAAccount the SDK returns. The type, level, gender, name, age and server setters write only to
 * that stored account, and they log an error and do nothing while it is null. The charge, reward,
 * item, mission and custom-event methods call static SDK methods directly, and onPause and
 * onResume pass the entry activity to the SDK on lifecycle changes.
 */
package com.dalvano.common.talkingdata;

import android.util.Log;

import com.dalvano.common.ApplicationContext;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * 游戏的数据统计，单例
 */
public class GameAnalyticsManager {
    /**
     * log tag
     */
    private static String TAG = "GameAnalyticsManager";

    /**
     * 单例
     */
    private static GameAnalyticsManager instance = null;

    /**
     * 玩家账户
     */
    private TDGAAccount account = null;

    /**
     * talking sdk初始化是否完毕
     */
    private boolean TDGASDKInitComplete = false;

    /**
     * 获得该类惟一实例
     *
     * @return
     */
    public static GameAnalyticsManager getInstance() {
        // Double-checked locking: the outer null test avoids taking the lock once the instance
        // exists, and the inner test stops two threads that both saw null from building two
        // instances.
        if (null == instance) {
            synchronized (GameAnalyticsManager.class) {
                if (null == instance) {
                    instance = new GameAnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param appId talking data app ID
     * @param channelId 渠道ID
     */
    public void initialize(String appId, String channelId) {
        Log.d(TAG, String.format("initialize,%s,%s", appId, channelId));
        TalkingDataGA.init(ApplicationContext.getEntryActivity(), appId, channelId);
        // The flag turns true only after TalkingDataGA.init returns normally. If init throws, the
        // flag stays false.
        TDGASDKInitComplete = true;
    }

    /**
     * 获得TalkingData SDK 是否初始化完毕
     * @return
     */
    public boolean getSDKInitComplete() {
        Log.d(TAG, "getSDKInitComplete");
        // Reports only whether initialize has completed once in this process, because nothing here
        // ever sets the flag back to false.
        return TDGASDKInitComplete;
    }

    /**
     * 设置账号
     *
     * @param userId 玩家标识
     */
    public void setAccount(String userId) {
        Log.d(TAG, String.format("setAccount,%s", userId));
        // The result replaces any earlier account, so later setters act on the most recent user
        // ID. A null result leaves account null, which turns every account setter below into a
        // logged no-op.
        account = TDGAAccount.setAccount(userId);
        if (null == account) {
            Log.e(TAG, "setAccount failed!!!");
        }
    }

    /**
     * 设置账号类型
     *
     * @param accountType TDGAAccount.AccountType 枚举下标，越界时使用 AccountType.ANONYMOUS
     */
    public void setAccountType(int accountType) {
        Log.d(TAG, String.format("setAccountType,%d", accountType));
        // Every account setter needs a successful setAccount first. Calls made before that are
        // dropped, not queued.
        if (null == account) {
            Log.e(TAG, "setAccountType error account is null!!!");
        } else {
            TDGAAccount.AccountType[] arrAccountTypes = TDGAAccount.AccountType.values();
            TDGAAccount.AccountType type = TDGAAccount.AccountType.ANONYMOUS;//默认匿名
            // Maps an ordinal onto the SDK enum, so 0 picks the first declared AccountType. A
            // value of -1, or any value at or above the number of constants, keeps ANONYMOUS
            // instead of throwing ArrayIndexOutOfBoundsException.
            if (accountType < arrAccountTypes.length && accountType >= 0) {
                type = arrAccountTypes[accountType];
            }
            account.setAccountType(type);
        }
    }

    /**
     * 设置账号等级
     */
    public void setLevel(int level) {
        Log.d(TAG, String.format("setLevel,%d", level));
        if (null == account) {
            Log.e(TAG, "setLevel error account is null!!!");
        } else {
            // The level goes to the SDK unchecked, so zero and negative values pass through as
            // they are.
            account.setLevel(level);
        }
    }

    /**
     * 设置性别
     * @param gender TDGAAccount.Gender 枚举下标，越界时使用 Gender.UNKNOW
     */
    public void setGender(int gender) {
        Log.d(TAG, String.format("setGender,%d", gender));
        if (null == account) {
            Log.e(TAG, "setGender error account is null!!!");
        } else {
            TDGAAccount.Gender[] arrGenders = TDGAAccount.Gender.values();
            TDGAAccount.Gender genderValue = TDGAAccount.Gender.UNKNOW;//默认UNKNOW
            // Same bounds rule as setAccountType: an in-range ordinal picks that Gender constant,
            // and anything outside 0..length-1 keeps UNKNOW.
            if (gender < arrGenders.length && gender >= 0) {
                genderValue = arrGenders[gender];
            }
            account.setGender(genderValue);
        }
        
    }

    /**
     * 设置玩家名称
     *
     * @param accountName 玩家名称
     */
    public void setAccountName(String accountName) {
        Log.d(TAG, String.format("setAccountName,%s", accountName));
        if (null == account) {
            Log.e(TAG, "setAccountName error account is null!!!");
        } else {
            account.setAccountName(accountName);
        }
    }

    /**
     * 设置年龄
     *
     * @param age 玩家年龄
     */
    public void setAge(int age) {
        Log.d(TAG, String.format("setAge,%d", age));
        if (null == account) {
            Log.e(TAG, "setAge error account is null!!!");
        } else {
            account.setAge(age);
        }
    }

    /**
     * 设置服务器信息
     *
     * @param gameServer 服务器标识
     */
    public void setGameServer(String gameServer) {
        Log.d(TAG, String.format("setGameServer,%s", gameServer));
        if (null == account) {
            Log.e(TAG, "setGameServer error account is null!!!");
        } else {
            account.setGameServer(gameServer);
        }
        
    }

    /**
     * 玩家充值
     *
     * @param orderId 交易ID
     * @param iapId  道具名称
     * @param currencyAmount 金额
     * @param currencyType  币种
     * @param virtualCurrencyAmount 本次充值付出的虚拟币
     * @param paymentType 支付方式
     */
    public void onChargeRequest(String orderId, String iapId, double currencyAmount,
                                String currencyType, double virtualCurrencyAmount, String paymentType) {
        Log.d(TAG, String.format("onChargeRequest,%s,%s,%f,%s,%f,%s", orderId, iapId, currencyAmount,
            currencyType, virtualCurrencyAmount, paymentType));
        // onChargeSuccess refers back to this charge only by orderId, so the same ID must reach
        // both calls for the two to be linked.
        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount,
            currencyType, virtualCurrencyAmount, paymentType);
    }

    /**
     * 充值成功
     *
     * @param orderId 交易ID
     */
    public void onChargeSuccess(String orderId) {
        Log.d(TAG, String.format("onChargeSuccess,%s", orderId));
        // Only the order ID is sent; amount, currency and payment type come from the matching
        // onChargeRequest.
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    /**
     * 虚拟货币奖励，非购买方式获得虚拟币调用(虚拟币增加)
     *
     * @param virtualCurrencyAmount 赠与的虚拟币
     * @param reason 奖励事由
     */
    public void onReward(double virtualCurrencyAmount, String reason) {
        Log.d(TAG, String.format("onReward,%f,%s", virtualCurrencyAmount, reason));
        // Used for currency the player gains without paying; purchases go through the two charge
        // methods instead.
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    /**
     * 虚拟货币购买物品(虚拟币减少)
     *
     * @param item 购买的物品
     * @param itemNumber 物品的数量
     * @param priceInVirtualCurrency 购买时用的虚拟币数量
     */
    public void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.d(TAG, String.format("onPurchase,%s,%d,%f", item, itemNumber, priceInVirtualCurrency));
        // Records spending of virtual currency on an item. The price is the total virtual currency
        // given for itemNumber items.
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    /**
     * 使用道具
     *
     * @param item 使用的道具名
     * @param itemNumber 使用的道具数量
     */
    public void onUse(String item, int itemNumber) {
        Log.d(TAG, String.format("onUse,%s,%d", item, itemNumber));
        // Reports consumption only. No account or currency state in this class changes.
        TDGAItem.onUse(item, itemNumber);
    }

    /**
     * 开始关卡
     *
     * @param missionId 关卡名称
     */
    public void onBegin(String missionId) {
        Log.d(TAG, String.format("onBegin,%s", missionId));
        // Missions are identified only by missionId, so onCompleted or onFailed must pass the same
        // string for the SDK to close this mission.
        TDGAMission.onBegin(missionId);
    }

    /**
     * 完成关卡
     *
     * @param missionId 关卡名称
     */
    public void onCompleted(String missionId) {
        Log.d(TAG, String.format("onCompleted,%s", missionId));
        TDGAMission.onCompleted(missionId);
    }

    /**
     * 关卡失败
     *
     * @param missionId 关卡名称
     * @param cause 失败原因
     */
    public void onFailed(String missionId, String cause) {
        Log.d(TAG, String.format("onFailed,%s,%s", missionId, cause));
        TDGAMission.onFailed(missionId, cause);
    }

    /**
     * 自定义事件
     *
     * @param eventId 事件ID
     * @param eventData 事件键值对
     */
    public void onEvent(String eventId, Map<String, Object> eventData) {
        Log.d(TAG, String.format("onEvent,%s", eventId));
        // Only the event ID is logged; the map goes to the SDK exactly as given.
        TalkingDataGA.onEvent(eventId, eventData);

    }

    /**
     * 程序暂停或切换到后台时调用
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // Uses the same entry activity that initialize gave to the SDK, so pause and resume are
        // reported against one activity.
        TalkingDataGA.onPause(ApplicationContext.getEntryActivity());
    }

    /**
     * 程序启动或切回到前台时调用
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        TalkingDataGA.onResume(ApplicationContext.getEntryActivity());
    }

    

}

package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game-analytics SDK's TDGAAccount (not served on Maven Central): one account
 * object per id that keeps the values set on it and logs every call at INFO level.
 */
public class TDGAAccount {
    private static final String TAG = "TalkingDataGA";
    private static final Map<String, TDGAAccount> accounts = new HashMap<>();

    public enum AccountType { ANONYMOUS, REGISTERED }

    public enum Gender { UNKNOW, MALE, FEMALE }

    private final String accountId;
    private AccountType accountType;
    private int level;
    private Gender gender;
    private String accountName;
    private int age;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /** Returns the account for this id, creating it on first use. */
    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "setAccount," + accountId);
        TDGAAccount account = accounts.get(accountId);
        if (account == null) {
            account = new TDGAAccount(accountId);
            accounts.put(accountId, account);
        }
        return account;
    }

    public void setAccountType(AccountType accountType) {
        Log.i(TAG, "setAccountType," + accountId + "," + accountType);
        this.accountType = accountType;
    }

    public void setLevel(int level) {
        Log.i(TAG, "setLevel," + accountId + "," + level);
        this.level = level;
    }

    public void setGender(Gender gender) {
        Log.i(TAG, "setGender," + accountId + "," + gender);
        this.gender = gender;
    }

    public void setAccountName(String accountName) {
        Log.i(TAG, "setAccountName," + accountId + "," + accountName);
        this.accountName = accountName;
    }

    public void setAge(int age) {
        Log.i(TAG, "setAge," + accountId + "," + age);
        this.age = age;
    }

    public void setGameServer(String gameServer) {
        Log.i(TAG, "setGameServer," + accountId + "," + gameServer);
        this.gameServer = gameServer;
    }
}

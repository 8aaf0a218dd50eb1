/*
 * Runs a SIP phone service on the pjsua2 library: Intents carry an action string that picks a
 * handler, and each handler looks up an account in a static map keyed by account ID and then a
 * call within that account. The native endpoint comes from a shared singleton, and startStack
 * starts it on first need; many handlers call startStack first, and a volatile flag stops it from
 * running again once it succeeds. Outgoing calls switch the endpoint to an outgoing codec order,
 * and hang-ups or failed dials switch it back to the full default order. Results go out through a
 * broadcast emitter, and start, dispatch and release are all queued through enqueueJob rather than
 * run on the caller's thread.
 */
package cn.evdelin.service;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.service.tasks.SipServiceTask;
import app.vcall.dispatch.DispatchRunnable;

import cn.evdelin.service.log.util.FileUtilsK;
import cn.evdelin.service.log.util.MediaTools2;
import cn.evdelin.service.manager.SingleInstanceUtils;
import cn.evdelin.service.manager.SipC;
import cn.evdelin.service.manager.SipContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallSendRequestParam;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector2;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.MyBuddy;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_qos_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Intents reach handleIntent only through onStartCommand, which wraps them in a DispatchRunnable
 * for enqueueJob; startup and teardown also go through SipServiceTask jobs, which start and
 * releaseSip create.
 */
public class SipService extends BackgroundService implements SipServiceConstants {

    private static final String TAG = SipService.class.getSimpleName();
    /**
     * Static, so every instance and the static getActiveSipAccounts share one map from account ID
     * to live account; a concurrent map lets other threads read it while queued jobs add and
     * remove entries.
     */
    private static final ConcurrentHashMap<String, SipAccount> mActiveSipAccounts = new ConcurrentHashMap<>();
    public static final String AGENT_NAME = "android:";

    /**
     * Flag specifying if the VCALL is started or not
     */
    private volatile boolean mStarted;

    private SharedPreferencesHelper mSharedPreferencesHelper;

    /**
     * Account data the service was asked to keep, in request order; it matches mActiveSipAccounts
     * only as far as adds and removals succeed, because a failed removal leaves the entry here.
     */
    private final List<SipAccountData> mConfiguredAccounts = new ArrayList<>();

    private BroadcastEventEmitter mBroadcastEmitter;
    /**
     * Last status code passed to setLastCallStatus, starting at 0; synthetic disconnect events use
     * it as their code, and handleGetCallStatus falls back to it when the call info cannot be
     * read.
     */
    private int callStatus;
    //======================================================================================================================
    // Lifecycle management
    //======================================================================================================================

    private void handleServiceStart() {
        // Loads the native library before any pjsua2 class is touched, then creates the
        // preferences helper and the emitter that most handlers dereference, so no handler may run
        // before this.
        Log.d(TAG, "SipService created");
        loadNativeLibraries();
        mSharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        mBroadcastEmitter = new BroadcastEventEmitter();
    }

    /**
     * Asks for a garbage collection and then releases the shared endpoint when the instance is
     * collected, so native resources do not outlive an unreachable service.
     */
    @Override
    public void finalize() throws Throwable {
        Log.w(TAG, "finalize() called");
        Runtime.getRuntime().gc();
        SingleInstanceUtils.Companion.getINSTANCE().releaseEndpoint();
        super.finalize();
    }

    /**
     * A missing native library is rethrown as an unchecked exception, so service startup fails at
     * once instead of at the first native call.
     */
    private void loadNativeLibraries() {
        try {
            System.loadLibrary("pjsua2");
        } catch (UnsatisfiedLinkError e) {
            throw new RuntimeException(e);
        }
    }

    //======================================================================================================================
    // Intent handling
    //======================================================================================================================

    private void handleAcceptIncomingCall(Intent intent) {
        // The call ID defaults to 0 when the extra is absent, so a request without one acts on
        // call 0 of the account if that call exists.
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);

        // getCall returns null both for an unknown account and for a missing call; in the second
        // case it has already broadcast a disconnect for this call ID.
        SipCall sipCall = getCall(accountID, callID);
        if (sipCall != null) {
            try {
                // Video parameters are set on the call before answering, so the answer is sent
                // with them.
                sipCall.setVideoParams();
                sipCall.acceptIncomingCall();
            } catch (Exception e) {
                Logger.error(TAG, "Error while accepting incoming call. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleDeclineIncomingCall(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);

        SipCall sipCall = getCall(accountID, callID);
        if (sipCall != null) {
            try {
                sipCall.declineIncomingCall();
            } catch (Exception e) {
                Logger.error(TAG, "Error while declining incoming call. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    /**
     * Hangs up every call of one account; when a call's hang-up throws, that call is reported as
     * disconnected so listeners do not keep waiting for it.
     */
    private void handleHangUpActiveCalls(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        SipAccount sipAccount = mActiveSipAccounts.get(accountID);
        if (sipAccount == null) {
            Logger.error(TAG, "handleHangUpActiveCalls mActiveSipAccounts获取的账号为空,accountID=" + accountID);
            return;
        } else {
            Set<Integer> callIds = sipAccount.getCallIDs();
            if (callIds != null) {
                if (!callIds.isEmpty()) {
                    Logger.debug(TAG, "handleHangUpActiveCalls() 执行挂断该用户所有电话,call数量=" + callIds.size() + ",accountID=" + accountID);
                    for (int callID : callIds) {
                        try {
                            hangupCall(accountID, callID);
                        } catch (Exception e) {
                            Logger.error(TAG, "handleHangUpActiveCalls Error while hanging up call", e);
                            notifyCallDisconnected(accountID, callID);
                        }
                    }
                    Logger.debug(TAG, "handleHangUpActiveCalls,挂断电话后,恢复默认接听的编码");
                    // Restores the full default codec order once the calls are gone, undoing the
                    // outgoing order that handleMakeCall set; this runs only when the account had
                    // at least one call.
                    handleAllForInComCall();
                } else {
                    Logger.error(TAG, "handleHangUpActiveCalls,获取当前账户的通话集合为空");
                }
            } else {
                Logger.error(TAG, "handleHangUpActiveCalls,获取当前账户的通话集合为null");
            }
        }
    }

    /**
     * The single and bulk hang-up paths both use this method; exceptions from hangUp reach the
     * caller, so each caller emits its own disconnect event.
     */
    private void hangupCall(String accountID, int callID) {
        SipCall sipCall = getCall(accountID, callID);
        Logger.debug(TAG, "hangupCall() accountID = [" + accountID + "], callID = [" + callID + "],sipCall!=null" + (sipCall != null));
        if (sipCall != null) {
            sipCall.hangUp();
        }
    }

    /**
     * Unlike the bulk path, a single hang-up does not restore the default codec order.
     */
    private void handleHangUpCall(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);
        try {
            Logger.debug(TAG, "handleHangUpCall accountID=" + accountID + ",callID=" + callID);
            hangupCall(accountID, callID);
        } catch (Exception e) {
            Logger.error(TAG, "handleHangUpCall:Error while hanging up call", e);
            notifyCallDisconnected(accountID, callID);

        }
    }

    /**
     * Time of the last accepted dial request, in milliseconds since the epoch; the starting value
     * of 0 lets the first request through.
     */
    private long preMakeCallTime = 0;

    private void handleMakeCall(Intent intent) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Drops a second dial that comes within one second of the last accepted one. Example: one
        // accepted at 10000 ms and the next at 10600 ms gives 600 < 1000, so the second is
        // ignored; a request at 11200 ms passes and becomes the new mark. The mark is set before
        // the account is checked, so a dial that later fails still blocks requests for the next
        // second.
        if ((currentTime - preMakeCallTime) < 1 * 1000) {
            Logger.debug(TAG, "handleMakeCall 两次调用打电话时间间隔少于1秒,当前拨打电话不执行,preMakeCallTime=" + preMakeCallTime + ",currentTime=" + currentTime);
            return;
        } else {
            Logger.debug(TAG, "handleMakeCall 两次调用打电话时间间隔大于1秒,当前拨打电话执行,preMakeCallTime=" + preMakeCallTime + ",currentTime=" + currentTime);
            preMakeCallTime = currentTime;
        }
        // Missing extras arrive as null and are passed on to addOutgoingCall unchanged.
        String accountID = intent.getStringExtra("accountID");
        String x_occid = intent.getStringExtra("x_occid");
        String x_contactid = intent.getStringExtra("x_contactid");
        String number = intent.getStringExtra("number");
        String caller = intent.getStringExtra("caller");
        Logger.debug(TAG, "handleMakeCall Making call to " + number);
        try {
            SipAccount sipAccount = mActiveSipAccounts.get(accountID);
            if (sipAccount == null) {
                Logger.debug(TAG, "handleMakeCall mActiveSipAccounts中查找sipAccount为null,拨号失败,number=" + number);
                return;
            } else {
                // Switches the endpoint to the outgoing codec order before the call is created, so
                // the offer is built from that order.
                handleCallOutCodecPriority();
                SipCall sipCall = sipAccount.addOutgoingCall(number, x_occid, x_contactid, caller);
                if (sipCall != null) {
                    sipCall.setVideoParams();
                    Logger.debug(TAG, "handleMakeCall 拨打成功,number=" + number);
                    // Reports the new call ID to listeners; when an exception occurs the same
                    // event carries -1 instead, so listeners can recognise a failed dial by that
                    // ID. The branch where the call comes back null sends no event.
                    mBroadcastEmitter.outgoingCall(accountID, sipCall.getId(), number);
                } else {
                    //恢复默认的接听顺序
                    handleAllForInComCall();
                    Logger.debug(TAG, "handleMakeCall addOutgoingCall获取的call为null,恢复默认接听的编码,number=" + number);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "handleMakeCall 拨号失败 Error while making outgoing call", e);
            mBroadcastEmitter.outgoingCall(accountID, -1, number);
        }
    }

    /**
     * 修改拨打电话的音频编码
     */
    private void handleCallOutCodecPriority() {
        // Builds an Intent only to reuse the extras parsing in handleSetCodecPriorities; the
        // Intent is passed in directly and never sent, and that method reads only its extras.
        ArrayList<CodecPriority> configuredCodecPriorities = MediaTools2.INSTANCE.fetchCodecPriority();
        Intent intent = new Intent(SipContext.context, SipService.class);
        intent.setAction("setCodecPriorities");
        intent.putParcelableArrayListExtra("codecPriorities", configuredCodecPriorities);
        handleSetCodecPriorities(intent);
    }

    /**
     * 恢复默认的音频编码
     */
    private void handleAllForInComCall() {
        // Takes the same route as handleCallOutCodecPriority but uses the full list from
        // fetchAllCodecPriority, which is also the list startStack saves as the default.
        ArrayList<CodecPriority> configuredCodecPriorities = MediaTools2.INSTANCE.fetchAllCodecPriority();
        Intent intent = new Intent(SipContext.context, SipService.class);
        intent.setAction("setCodecPriorities");
        intent.putParcelableArrayListExtra("codecPriorities", configuredCodecPriorities);
        handleSetCodecPriorities(intent);
    }

    private void handleReconnectCall() {
        try {
            // Fetches the shared endpoint and announces PROGRESS before asking pjsua2 to handle an
            // IP change with default parameters; the outcome is left to the events the stack
            // raises afterwards.
            Endpoint endpoint = SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this);
            mBroadcastEmitter.postCallReconnectionState(CallReconnectionState.PROGRESS);
            endpoint.handleIpChange(new IpChangeParam());
            Logger.debug(TAG, "handleReconnectCall 网络重连");
        } catch (Exception e) {
            Logger.error(TAG, "handleReconnectCall Error while reconnecting the call", e);
        }
    }

    private void handleRefreshRegistration(Intent intent) {
        String accountID = intent.getStringExtra("accountID");

        // Returns early for an unknown ID; the null check below still covers an account removed
        // between this check and the get.
        if (mActiveSipAccounts.isEmpty() || !mActiveSipAccounts.containsKey(accountID)) {
            Logger.debug(TAG, "handleRefreshRegistration " + accountID + " not set");
            return;
        }
        Logger.debug(TAG, "handleRefreshRegistration 账号注册状态,accountID=" + accountID);
        try {
            SipAccount sipAccount = mActiveSipAccounts.get(accountID);
            if (sipAccount == null) {
                Logger.debug(TAG, "handleRefreshRegistration sipAccount == null,accountID=" + accountID);
                return;
            }
            if (sipAccount.isValid()) {
                // Re-applies the account's stored config through modify; invalid accounts are only
                // logged.
                sipAccount.modify(sipAccount.getData().getAccountConfig());
            } else {
                Logger.debug(TAG, "handleRefreshRegistration sipAccount无效,accountID=" + accountID);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error while refreshing registration");
            e.printStackTrace();
        }
    }

    private void handleRemoveAccount(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        Logger.debug(TAG, "handleRemoveAccount Removing " + accountID);
        // Removes at most the first configured entry whose ID URI matches. The entry leaves this
        // list only if removeAccount does not throw, so a failed removal keeps it for a later
        // reset.
        Iterator<SipAccountData> i = mConfiguredAccounts.iterator();
        while (i.hasNext()) {
            SipAccountData sipAccountData = i.next();
            if (sipAccountData.getIdUri().equals(accountID)) {
                Logger.debug(TAG, "handleRemoveAccount Remove_pre " + accountID);
                try {
                    removeAccount(accountID);
                    i.remove();
                    Logger.debug(TAG, "handleRemoveAccount Remove成功 " + accountID);
                } catch (Exception e) {
                    Logger.error(TAG, "handleRemoveAccount Error while removing account " + accountID, e);
                }
                break;
            }
        }
    }

    /**
     * Tries to remove every configured account; entries whose removal throws stay in the list, and
     * the rest are dropped through the iterator.
     */
    private void handleResetAccounts() {
        Logger.debug(TAG, "handleResetAccounts delete所有在share中保存的账户" + mConfiguredAccounts.size());
        Iterator<SipAccountData> i = mConfiguredAccounts.iterator();
        while (i.hasNext()) {
            SipAccountData sipAccountData = i.next();
            try {
                String accountID = sipAccountData.getIdUri();
                Logger.debug(TAG, "handleResetAccounts delete账户=" + accountID);
                removeAccount(accountID);
                i.remove();
            } catch (Exception e) {
                Logger.error(TAG, "handleResetAccounts Error while removing account " + sipAccountData.getIdUri(), e);
            }
        }
    }

    private void removeAccount(String accountID) {
        // The account leaves the map before delete runs, so getCall no longer finds it even if
        // delete then throws; an ID that is not in the map is only logged.
        SipAccount sipAccount = mActiveSipAccounts.remove(accountID);
        if (sipAccount == null) {
            Logger.error(TAG, "removeAccount mActiveSipAccounts中没有查找到账号,accountID=" + accountID);
            return;
        }
        Logger.debug(TAG, "removeAccount 正在移除账户account " + accountID);
        sipAccount.delete();
        Logger.debug(TAG, "removeAccount 账号 " + accountID + " 成功删除");
    }

    /**
     * 修改编码顺序
     */
    private void handleSetCodecPriorities(Intent intent) {
        // A null list is rejected before the stack is started, so a malformed request does not
        // bring the endpoint up.
        ArrayList<CodecPriority> codecPriorities = intent.getParcelableArrayListExtra("codecPriorities");
        Logger.debug(TAG, "handleSetCodecPriorities,修改音频编码");
        if (codecPriorities == null) {
            Logger.error(TAG, "handleSetCodecPriorities,codecPriorities == null");
            return;
        }
        // Starts the stack if needed, because codec priorities are set on a running endpoint; if
        // the start fails, a false status is broadcast.
        startStack();
        if (!mStarted) {
            Logger.error(TAG, "handleSetCodecPriorities,Endpoint初始化失败");
            mBroadcastEmitter.codecPrioritiesSetStatus(false);
            return;
        }
        try {
            StringBuilder codecListStringBuilder = new StringBuilder();
            codecListStringBuilder.append("Codec priorities successfully set. The priority order is now:").append("\n");
            Endpoint endpoint = SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this);
            // Applies each entry in list order through pjsua2, where a higher priority is
            // preferred and 0 disables the codec; the int is cast to short for the native call. If
            // a throw happens midway, the earlier entries stay applied and a false status is
            // reported.
            for (CodecPriority codecPriority : codecPriorities) {
                /**设置编码和优先级*/
                endpoint.codecSetPriority(codecPriority.getCodecId(), (short) codecPriority.getPriority());
                codecListStringBuilder.append(codecPriority).append("\n");
            }
            Logger.debug(TAG, codecListStringBuilder.toString());
            mBroadcastEmitter.codecPrioritiesSetStatus(true);
        } catch (Exception e) {
            Logger.error(TAG, "Error while setting codec priorities", e);
            mBroadcastEmitter.codecPrioritiesSetStatus(false);
        }
    }

    private void handleSetDND(Intent intent) {
        // Only stores the flag in preferences; nothing in this class reads it back.
        boolean dnd = intent.getBooleanExtra("dnd", false);
        mSharedPreferencesHelper.setDoNotDisturb(dnd);
    }

    private void handleSendDTMF(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);
        String dtmf = intent.getStringExtra("dtmf");

        // Typed as the pjsua2 Call, which is enough for dialDtmf; getCall still returns a SipCall.
        Call sipCall = getCall(accountID, callID);
        if (sipCall != null) {
            try {
                sipCall.dialDtmf(dtmf);
            } catch (Exception e) {
                Logger.error(TAG, "Error while dialing dtmf: " + dtmf + ". AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleSendRequest(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);
        String method = intent.getStringExtra("info");

        SipCall sipCall = getCall(accountID, callID);

        if (sipCall == null) {
            // getCall has sent the disconnect event already when the account exists.
            if (!mActiveSipAccounts.containsKey(accountID)) notifyCallDisconnected(accountID, callID);
            return;
        }

        // Builds a request whose method comes from the "info" extra, with a fixed text/plain body;
        // the method string is passed on unchecked.
        CallSendRequestParam param = new CallSendRequestParam();
        param.setMethod(method);
        SipTxOption txOption = new SipTxOption();
        txOption.setContentType("text/plain");
        txOption.setMsgBody("test message");
        param.setTxOption(txOption);
        try {
            sipCall.sendRequest(param);
        } catch (Exception e) {
            Log.w(TAG, "Error handleSendRequest: " + param + ". AccountID: " + accountID + ", CallID: " + callID);
        }
    }

    private void handleSetAccount(Intent intent) {
        // Account data arrives as a Parcelable; indexOf matches by equals, so an account counts as
        // known when an equal object was stored earlier.
        SipAccountData accountData = intent.getParcelableExtra("accountData");

        int index = mConfiguredAccounts.indexOf(accountData);

        // A new account replaces all others: handleResetAccounts first removes every configured
        // account it can, so unless a removal failed, the new account becomes the only entry. It
        // is appended only if addAccount succeeds.
        if (index == -1) {
            Logger.debug(TAG, "handleSetAccount mConfiguredAccounts没有这个账户,添加account=" + accountData.getIdUri());
            handleResetAccounts();
            try {
                addAccount(accountData);
                mConfiguredAccounts.add(accountData);
            } catch (Exception e) {
                Logger.error(TAG, "handleSetAccount Error while 添加 " + accountData.getIdUri(), e);
            }
        } else {
            Logger.debug(TAG, "handleSetAccount mConfiguredAccounts有这个账户,更新" + accountData.getIdUri());
            try {
                // For a known account, addAccount either refreshes its registration or rebuilds
                // it; the stored data is replaced only if that succeeds.
                addAccount(accountData);
                mConfiguredAccounts.set(index, accountData);
            } catch (Exception e) {
                Logger.error(TAG, "handleSetAccount Error while 更新账户 " + accountData.getIdUri(), e);
            }
        }
    }

    private void handleSetCallHold(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);

        SipCall sipCall = getCall(accountID, callID);
        Logger.debug(TAG, "handleSetCallHold: sipCall!=null:" + (sipCall != null));
        if (sipCall != null) {
            // A missing "hold" extra reads as false, which releases the hold.
            boolean hold = intent.getBooleanExtra("hold", false);
            try {
                sipCall.setHold(hold);
            } catch (Exception e) {
                Logger.error(TAG, "handleSetCallHold:Error while setting hold. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleToggleCallHold(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);
        Logger.debug(TAG, "handleToggleCallHold() called with: callID = [" + callID + "]");
        SipCall sipCall = getCall(accountID, callID);
        Logger.debug(TAG, "handleSetCallHold: sipCall!=null:" + (sipCall != null));
        if (sipCall != null) {
            try {
                // Flips hold against the call's own current state, whereas handleSetCallHold sets
                // an explicit value.
                sipCall.toggleHold();
            } catch (Exception e) {
                Logger.error(TAG, "handleSetCallHold:Error while toggling hold. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleToggleCallMute(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);

        SipCall sipCall = getCall(accountID, callID);
        if (sipCall != null) {
            try {
                sipCall.toggleMute();
            } catch (Exception e) {
                Logger.error(TAG, "Error while toggling mute. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleSetCallMute(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);

        SipCall sipCall = getCall(accountID, callID);
        Logger.debug(TAG, "handleSetCallMute sipCall: " + sipCall + ", CallID: " + callID);
        if (sipCall != null) {
            // A missing "mute" extra reads as false, which unmutes.
            boolean mute = intent.getBooleanExtra("mute", false);
            Logger.debug(TAG, "handleSetCallMute mute: " + mute);
            try {
                sipCall.setMute(mute);
            } catch (Exception e) {
                Logger.error(TAG, "Error while setting mute. AccountID: " + accountID + ", CallID: " + callID);
            }
        }
    }

    private void handleHoldActiveCalls(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        SipAccount sipAccount = mActiveSipAccounts.get(accountID);
        if (sipAccount == null) {
            Logger.error(TAG, "handleHoldActiveCalls 活跃账户集合查找不到该账户,accountID=" + accountID);
            return;
        }
        Set<Integer> callIds = sipAccount.getCallIDs();
        // Holds each call of the account; a failure on one call is logged, and the loop moves on
        // to the next.
        if (callIds != null && !callIds.isEmpty()) {
            Logger.error(TAG, "handleHoldActiveCalls 对该账户所有通话挂起,通话数量=" + callIds.size() + ",accountID=" + accountID);
            for (int callID : callIds) {
                try {
                    SipCall sipCall = getCall(accountID, callID);
                    if (sipCall != null) {
                        sipCall.setHold(true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "handleHoldActiveCalls Error while holding call", e);
                }
            }
        } else {
            Logger.error(TAG, "handleHoldActiveCalls 该账户所有通话的集合为空,accountID=" + accountID);

        }
    }

    private void handleGetCallStatus(Intent intent) {
        String accountID = intent.getStringExtra("accountID");
        int callID = intent.getIntExtra("callId", 0);
        SipCall sipCall = getCall(accountID, callID);

        if (sipCall != null) {
            // Starts from the last recorded status and replaces it with the SIP status code from
            // the call info, unless getInfo throws.
            int responseCode = callStatus;
            try {
                CallInfo ci = sipCall.getInfo();
                responseCode = ci.getLastStatusCode();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No event is sent for an unknown account; for a missing call, only the disconnect
            // that getCall emits goes out.
            mBroadcastEmitter.callState(accountID, callID, sipCall.getCurrentState(), responseCode, sipCall.getConnectTimestamp());
        }
    }

    private void handleGetCodecPriorities() {
        // Gets null when the stack cannot start or reports no codecs, and then sends no broadcast.
        ArrayList<CodecPriority> codecPriorities = getCodecPriorityList();
        if (codecPriorities != null) {
            mBroadcastEmitter.codecPriorities(codecPriorities);
        }
    }

    private void handleSendIM(Intent intent) {
        String serviceIp = intent.getStringExtra("service_ip");
        String accountID = intent.getStringExtra("accountID");
        String msg = intent.getStringExtra("msg");
        // Needs a known account, a non-empty server address and a valid account; if any is
        // missing, the method returns without a message or an event.
        SipAccount account = mActiveSipAccounts.get(accountID);
        Log.w(TAG, "handleSendIM: account==null=" + (account == null));
        Log.w(TAG, "handleSendIM: serviceIp==null=" + (TextUtils.isEmpty(serviceIp)));
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(serviceIp)) {
            return;
        }
        Log.w(TAG, "handleSendIM: account.isValid()=" + (account.isValid()));
        if (!account.isValid()) {
            return;
        }
        try {
            sendInstantMessage(serviceIp, msg, account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStunService(Intent intent) {
        // Starts the stack before updating STUN servers, since the update needs an initialised
        // endpoint.
        startStack();
        String stunService = intent.getStringExtra("stun_set_data");
        Logger.debug(TAG, "handleStunService,stunService=" + stunService);
        if (!TextUtils.isEmpty(stunService)) {
            // The extra is a comma-separated list, so "a,b" becomes two servers; surrounding
            // spaces are not trimmed.
            String[] stunArr = stunService.split(",");
            startStun(stunArr);
        }
    }

    /**
     * Null intents, null actions and unknown action strings are ignored, and no event is sent for
     * them.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {

            case "sendIM":
                handleSendIM(intent);
                break;
            case "acceptIncomingCall":
                handleAcceptIncomingCall(intent);
                break;
            case "declineIncomingCall":
                handleDeclineIncomingCall(intent);
                break;
            case "hangUpCall":
                handleHangUpCall(intent);
                break;
            case "hangUpCalls":
                handleHangUpActiveCalls(intent);
                break;
            case "holdCalls":
                handleHoldActiveCalls(intent);
                break;
            case "makeCall":
                handleMakeCall(intent);
                break;
            case "reconnectCall":
                handleReconnectCall();
                break;
            case "removeAccount":
                handleRemoveAccount(intent);
                break;
            case "refreshRegistration":
                handleRefreshRegistration(intent);
                break;
            case "setAccount":
                handleSetAccount(intent);
                break;
            case "callToggleMute":
                handleToggleCallMute(intent);
                break;
            case "callToggleHold":
                handleToggleCallHold(intent);
                break;
            case "callSetMute":
                handleSetCallMute(intent);
                break;
            case "callSetHold":
                handleSetCallHold(intent);
                break;
            case "codecPriorities":
                handleGetCodecPriorities();
                break;
            case "setCodecPriorities":
                handleSetCodecPriorities(intent);
                break;
            case "sendDtmf":
                handleSendDTMF(intent);
                break;
            case "getCallStatus":
                handleGetCallStatus(intent);
                break;
            case "sendRequest":
                handleSendRequest(intent);
                break;
            case "stun_set":
                handleStunService(intent);
                break;
        }
    }

    public void onStartCommand(Intent intent) {
        // Queues the intent instead of handling it on the caller's thread; DispatchRunnable later
        // calls dispatchAction.
        enqueueJob(new DispatchRunnable(this, intent));
    }

    /** Run by app/vcall/dispatch/DispatchRunnable on the service's queue. */
    public static void dispatchAction(SipService service, Intent intent) {
        service.handleIntent(intent);
    }

    public void start() {
        // Startup work is queued as a SipServiceTask built with 0, and releaseSip queues one built
        // with 1; these tasks call back into the static hooks below.
        enqueueJob(new SipServiceTask(this, 0));
    }

    /** Run by app/service/tasks/SipServiceTask. */
    public static void onServiceStart(SipService service) {
        service.handleServiceStart();
    }

    /** Run by app/service/tasks/SipServiceTask. */
    public static void stopStackFor(SipService service) {
        service.stopStack();
    }

    /**
     * Stop the SIP Service
     */
    @Override
    public void releaseSip() {
        Log.d(TAG, "releaseSip: ");
        enqueueJob(new SipServiceTask(this, 1));
    }

    //======================================================================================================================
    // Operations
    //======================================================================================================================

    /**
     * Add an account
     *
     * @param accountData The account data object
     * @throws Exception PJLib error
     */
    private void addAccount(SipAccountData accountData) throws Exception {
        // The ID URI is the key for every lookup in the active map.
        final String accountID = accountData.getIdUri();
        ConcurrentHashMap<String, SipAccount> accounts = getActiveSipAccounts();
        SipAccount currentAccount = accounts.get(accountID);
        // Keeps the live account only if it is valid and its data equals the new data; otherwise
        // the old native account is deleted and a new one is built.
        if (currentAccount != null && currentAccount.isValid() && accountData.equals(currentAccount.getData())) {
            Logger.debug(TAG, "addAccount account " + accountID + " 更新注册");
            // The account keeps the caller's new (equal) data, which later refreshes re-apply.
            currentAccount.setData(accountData);
            // Registers the existing account again instead of recreating it.
            currentAccount.setRegistration(true);
        } else {
            Logger.debug(TAG, "addAccount 删除无效的或者非当前账户的accountString=" + accountID);
            if (currentAccount != null) {
                currentAccount.delete();
            }
            accounts.remove(accountID);
            // The stack is started before the account is created. The map entry is added only
            // after create returns, so an account that fails to create is not left in the map.
            startStack();
            SipAccount sipAccount = new SipAccount(this, accountData);
            sipAccount.create();
            accounts.put(accountID, sipAccount);
            Logger.debug(TAG, "addAccount account " + accountID + " 添加成功");
        }
    }

    public static ConcurrentHashMap<String, SipAccount> getActiveSipAccounts() {
        return mActiveSipAccounts;
    }

    /**
     * 获取call实例
     */
    private SipCall getCall(String accountID, int callID) {
        // Returns null for an unknown account without sending any event. When the account exists
        // but lacks the call, it broadcasts a disconnect, so callers must not send a second one in
        // that case.
        SipCall sipCall = null;
        SipAccount account = mActiveSipAccounts.get(accountID);
        if (account != null) {
            sipCall = account.getCall(callID);
            Logger.debug(TAG, "getCall_account中获取的call不为null="+(sipCall != null)+"accountID=" + accountID);
            if (sipCall == null) {
                Logger.debug(TAG, "getCall_account中获取的call为null通知断开连接accountID=" + accountID);
                notifyCallDisconnected(accountID, callID);
            }
        }else{
            Logger.debug(TAG, "getCall_mActiveSipAccounts中获取的account为null,accountID=" + accountID);
        }
        return sipCall;
    }

    private void startStack() {
        Logger.debug(TAG, "startStack mStarted=" + mStarted);
        // Once the stack has started, later calls return at once; a failed start leaves the flag
        // false, so the next caller retries from libCreate.
        if (mStarted) {
            return;
        }
        try {

            Logger.debug(TAG, "startStack Starting VCALL");
            Endpoint endPoint = SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this);
            /**创建endPoint实例*/
            endPoint.libCreate();
            EpConfig epConfig = new EpConfig();
            LogConfig logCfg = epConfig.getLogConfig();
            logCfg.setLevel(4);
            logCfg.setConsoleLevel(4);
            logCfg.setWriter(SingleInstanceUtils.Companion.getINSTANCE().getMLogWriter());
            // Clears the CR and newline decoration bits, so each line handed to the log writer has
            // no line ending.
            logCfg.setDecor(logCfg.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR |
                    pj_log_decoration.PJ_LOG_HAS_NEWLINE));
            //返回版本号
            int version = FileUtilsK.INSTANCE.getVersionCode(SipContext.context);
            String mDeviceId = SharedPreferencesHelper.getInstance().getUUIDDeviceId();
            String sdkVersion = SipC.INSTANCE.sdkVersion();
            boolean isEmpty = TextUtils.isEmpty(Build.BRAND);
            String brand = Build.BRAND;
            // Brand, model and release are each cut to five characters: "abcdefg" becomes "abcde",
            // while "abc" stays as it is. A null brand or release becomes an empty string, and a
            // null model adds nothing.
            if (!isEmpty && Build.BRAND.length() > 5) {
                brand = Build.BRAND.substring(0, 5);
            } else {
                brand = Build.BRAND;
            }
            if (brand == null) {
                brand = "";
            }
            boolean isEmpty2 = TextUtils.isEmpty(Build.MODEL);
            String model = Build.MODEL;
            if (!isEmpty2 && Build.MODEL.length() > 5) {
                model = Build.MODEL.substring(0, 5);
            } else {
                model = Build.MODEL;
            }
            String deviceName = brand + (model == null ? "" : model);
            boolean isEmpty3 = TextUtils.isEmpty(Build.VERSION.RELEASE);
            String release = Build.VERSION.RELEASE;
            if (!isEmpty3 && Build.VERSION.RELEASE.length() > 5) {
                release = Build.VERSION.RELEASE.substring(0, 5);
            } else {
                release = Build.VERSION.RELEASE;
            }
            if (release == null) {
                release = "";
            }
            //固定格式$uuid$版本号$sdk版本$设备名称$系统版本,拼接到useragent
            String android = "a" + version;
            // Joins the fields with "$" separators. Example: device ID "d1", version code 12, sdk
            // "s", device name "brandabcde" and release "13" give "$d1$a12$s$brandabcde$13".
            String userAgent = "$".concat(mDeviceId).concat("$").concat(android).concat("$").concat(sdkVersion)
                    .concat("$").concat(deviceName).concat("$").concat(release);
            epConfig.getUaConfig().setUserAgent(userAgent);
            // STUN may try IPv6, and a STUN failure does not stop the library from starting.
            epConfig.getUaConfig().setStunTryIpv6(true);
            epConfig.getUaConfig().setStunIgnoreFailure(true);
            epConfig.getMedConfig().setHasIoqueue(true);
            // Media runs at a 16 kHz clock with quality 10 and a 200 ms echo-cancel tail, on two
            // media threads.
            epConfig.getMedConfig().setClockRate(16000);
            epConfig.getMedConfig().setQuality(10);
            epConfig.getMedConfig().setEcOptions(1);
            epConfig.getMedConfig().setEcTailLen(200);
            epConfig.getMedConfig().setThreadCnt(2);
            //初始化endPoint
            endPoint.libInit(epConfig);
            // Creates one UDP and one TCP SIP transport, both marked for voice QoS, and stores
            // their IDs in the shared singleton.
            int type = pjsip_transport_type_e.PJSIP_TRANSPORT_UDP;
            TransportConfig transportConfig1 = new TransportConfig();
            transportConfig1.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            int type2 = pjsip_transport_type_e.PJSIP_TRANSPORT_TCP;
            TransportConfig transportConfig2 = new TransportConfig();
            transportConfig2.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            int udpTransportId = endPoint.transportCreate(type, transportConfig1);
            SingleInstanceUtils.Companion.getINSTANCE().setMUdpTransportId(udpTransportId);
            int tcpTransportId = endPoint.transportCreate(type2, transportConfig2);
            SingleInstanceUtils.Companion.getINSTANCE().setMTcpTransportId(tcpTransportId);
            endPoint.libStart();
            // Saved priorities take precedence. When none are saved, twelve defaults from 254 down
            // to 243 are applied and the full list from fetchAllCodecPriority is saved, so later
            // starts take the saved branch.
            ArrayList<CodecPriority> list = getConfiguredCodecPriorities();
            if (list != null) {
                Logger.debug(TAG, "startStack Setting saved codec priorities...");
                for (CodecPriority priority : list) {
                    Logger.debug(TAG, "startStack Setting " + priority.getCodecId() + " priority to " + priority.getPriority());
                    endPoint.codecSetPriority(priority.getCodecId(), (short) priority.getPriority());
                }
                Logger.debug(TAG, "startStack Saved codec priorities set!");
            } else {  // If none, save the defaults

                endPoint.codecSetPriority("OPUS", (short) 254);
                endPoint.codecSetPriority("PCMA/8000", (short) 253);
                endPoint.codecSetPriority("PCMU/8000", (short) 252);
                endPoint.codecSetPriority("G729/8000", (short) 251);
                endPoint.codecSetPriority("speex/8000", (short) 250);
                endPoint.codecSetPriority("speex/16000", (short) 249);
                endPoint.codecSetPriority("GSM/8000", (short) 248);
                endPoint.codecSetPriority("G722/16000", (short) 247);
                endPoint.codecSetPriority("ilbc/8000", (short) 246);
                endPoint.codecSetPriority("AMR-WB/16000", (short) 245);
                endPoint.codecSetPriority("AMR/8000", (short) 244);
                endPoint.codecSetPriority("speex/32000", (short) 243);
                final ArrayList<CodecPriority> configuredCodecPriorities = MediaTools2.INSTANCE.fetchAllCodecPriority();
                persistConfiguredCodecPriorities(configuredCodecPriorities);

            }
            Logger.debug(TAG, "startStack VCALL started!");
            // The flag is set only after every step has succeeded, and then the emitter reports
            // the stack as up.
            mStarted = true;
            mBroadcastEmitter.stackStatus(true);

        } catch (Exception e) {
            Logger.error(TAG, "startStack Error while starting VCALL", e);
            mStarted = false;
        }
    }

    private void startStun(String[] stunArr) {
        try {
            // Null or empty arrays return without touching the endpoint.
            if (stunArr == null) {
                Logger.debug(TAG, "startStun,stunArr==null");
                return;
            }
            if (stunArr.length == 0) {
                Logger.debug(TAG, "startStun,stunArr.length==0");
                return;
            }
            Logger.debug(TAG, "startStun,stunService size=" + stunArr.length + ",stunFirst=" + stunArr[0]);
            Endpoint endPoint = SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this);
            StringVector paramVector = new StringVector();
            // Passes the list with wait set to false, so the call returns without waiting for the
            // servers to resolve.
            paramVector.addAll(Arrays.asList(stunArr));
            endPoint.natUpdateStunServers(paramVector, false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "startStun Error while startStun", e);
        }
    }

    /**
     * Does nothing when the stack is not started. Otherwise it releases the endpoint, reports the
     * stack as down, clears the flag even if that fails, and then ends the whole process with
     * System.exit(0).
     */
    private void stopStack() {
        if (mStarted) {
            try {
                Runtime.getRuntime().gc();
                SingleInstanceUtils.Companion.getINSTANCE().releaseEndpoint();
                mBroadcastEmitter.stackStatus(false);
            } catch (Exception e) {
                Log.w(TAG, "Error while stopping VCALL", e);
            } finally {
                mStarted = false;
            }
        } else {
            return;
        }
        System.exit(0);
    }

    /**
     * Get the call priority list of the supported codecs
     *
     * @return The ArrayList<CodecPriority> with priority
     */
    private ArrayList<CodecPriority> getCodecPriorityList() {
        // Starts the stack on demand and returns null if that fails.
        startStack();
        if (!mStarted) {
            Logger.error(TAG, "Can't get codec priority list! The SIP Stack has not been initialized! Add an account first!");
            return null;
        }
        try {
            Endpoint endpoint = SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this);
            CodecInfoVector2 codecsVector = endpoint.codecEnum2();

            if (codecsVector == null || codecsVector.size() == 0) {
                return null;
            }

            // Copies each native codec entry into a Java object, skipping any entry equal to one
            // already added, and deletes the native objects right away.
            ArrayList<CodecPriority> codecPriorities = new ArrayList<>(codecsVector.size());
            for (int i = 0; i < codecsVector.size(); i++) {
                final CodecInfo codecInfo = codecsVector.get(i);
                CodecPriority current_priority = new CodecPriority(codecInfo.getCodecId(), codecInfo.getPriority());
                if (!codecPriorities.contains(current_priority)) codecPriorities.add(current_priority);
                codecInfo.delete();
            }
            codecsVector.delete();

            // Sorted by CodecPriority's own ordering before it is returned.
            Collections.sort(codecPriorities);
            return codecPriorities;
        } catch (Exception e) {
            Logger.error(TAG, "Error while getting codec priority list!", e);
        }
        return null;
    }

    //======================================================================================================================
    // Helpers
    //======================================================================================================================
    private void persistConfiguredCodecPriorities(ArrayList<CodecPriority> codecPriorities) {
        mSharedPreferencesHelper.saveCodecPriorities(codecPriorities);
    }

    private ArrayList<CodecPriority> getConfiguredCodecPriorities() {
        return mSharedPreferencesHelper.getCodecPriorities();
    }

    private void notifyCallDisconnected(String accountID, int callID) {
        // Synthetic disconnect event carrying the last recorded status and a connect timestamp of
        // 0, sent for calls the service can no longer reach.
        mBroadcastEmitter.callState(accountID, callID, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, callStatus, 0L);
    }

    public AudDevManager getAudDevManager() {
        // Holds the service's lock while fetching the endpoint's audio device manager.
        synchronized (this) {
            return SingleInstanceUtils.Companion.getINSTANCE().fetchEndpoint(this).audDevManager();
        }
    }

    public void sendInstantMessage(String serviceIp, String msg, SipAccount sipAccount) {
        // Replaces each "pjsip" and "PJSIP" in the text with "vcall" and "VCALL"; a null msg
        // throws here, outside the try, before any native object is created.
        msg = msg.replace("pjsip", "vcall");
        msg = msg.replace("PJSIP", "VCALL");
        // Addresses the message to user log at the given server, without a presence subscription;
        // the temporary buddy and the parameter object are deleted in finally, whether or not
        // sending worked.
        String uri = "<sip:log@" + serviceIp + ">";
        BuddyConfig cfg = new BuddyConfig();
        cfg.setUri(uri);
        cfg.setSubscribe(false);
        MyBuddy mMyExistingBuddy = new MyBuddy();
        SendInstantMessageParam msg_param = new SendInstantMessageParam();
        msg_param.setContent(msg);
        try {
            mMyExistingBuddy.create(sipAccount, cfg);
            mMyExistingBuddy.sendInstantMessage(msg_param);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            msg_param.delete();
            mMyExistingBuddy.delete();
        }
    }

    public BroadcastEventEmitter getBroadcastEmitter() {
        return mBroadcastEmitter;
    }

    /**
     * Records the latest status code from outside this class; later disconnect and status events
     * reuse it.
     */
    public void setLastCallStatus(int error) {
        this.callStatus = error;
    }
}

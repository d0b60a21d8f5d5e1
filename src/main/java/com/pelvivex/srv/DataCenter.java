/*
 * Client side of a line-based request/reply protocol with a back-office server over one Apache
 * MINA socket session, reached through a single shared instance. Each request method stores the
 * caller's listener in a per-kind field and then frames its argument strings with
 * sendMessageToServer. handlerMessage takes a reply's command code and field list, reads fields at
 * fixed positions into a result object, and hands that object to the stored listener.
 * connectServer must run first: it builds the connector, codec and handler and opens the session
 * that every send uses. A filter at the head of the chain reconnects after that session closes and
 * swaps in the new session. Each reply kind has one listener slot, so a slot holds whichever
 * listener was registered last.
 */
package com.pelvivex.srv;

import com.pelvivex.entity.AddInfo;
import com.pelvivex.entity.Clerk;
import com.pelvivex.entity.Food;
import com.pelvivex.entity.FoodBill;
import com.pelvivex.entity.FoodBrowseItem;
import com.pelvivex.entity.FoodType;
import com.pelvivex.entity.PackDetail;
import com.pelvivex.entity.PackSetItem;
import com.pelvivex.entity.RoomRegion;
import com.pelvivex.entity.RoomState;
import com.pelvivex.entity.RoomType;
import com.pelvivex.entity.SelectFood;
import com.pelvivex.entity.Wine;
import com.pelvivex.srv.result.AddInfoOfFoodResult;
import com.pelvivex.srv.result.BillInfoResult;
import com.pelvivex.srv.result.FoodListResult;
import com.pelvivex.srv.result.FoodTypeResult;
import com.pelvivex.srv.result.GetCSIDResult;
import com.pelvivex.srv.result.GetCanStoreWineListResult;
import com.pelvivex.srv.result.GetClerkInfoResult;
import com.pelvivex.srv.result.GetFoodBrowseDetailResult;
import com.pelvivex.srv.result.GetFoodBrowseItemResult;
import com.pelvivex.srv.result.GetStoreWineMainByOpenidResult;
import com.pelvivex.srv.result.GetVipInfoResult;
import com.pelvivex.srv.result.HallBoundResult;
import com.pelvivex.srv.result.NetPayErCodeResult;
import com.pelvivex.srv.result.NetPayStateResult;
import com.pelvivex.srv.result.PackChildResult;
import com.pelvivex.srv.result.RoomStateAndInfoResult;
import com.pelvivex.srv.result.RoomStateOfRefreshResult;
import com.pelvivex.srv.result.SelectClerkListResult;
import com.pelvivex.srv.result.SelectFoodResult;
import com.pelvivex.srv.result.VipSendPassWordResult;
import com.pelvivex.srv.utils.ConnectListener;
import com.pelvivex.srv.utils.Crc8;
import com.pelvivex.srv.utils.ServerIoHandler;
import com.pelvivex.srv.utils.SyCodecFactory;
import com.pelvivex.utils.PubVariable;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Holds the connection, the listener slots and both directions of the protocol; the eagerly
 * created INSTANCE returned by getInstance is the copy the rest of the program shares.
 */
public class DataCenter {
    /**
     * Listener for connection events. connectServer stores it here and also passes it to the
     * handler, and calls its onConnectTimeOut directly when the first connect throws.
     */
    private ConnectListener connectListener;
    /**
     * Created by connectServer; changeConnectListener forwards a new listener to it only once it
     * exists.
     */
    private ServerIoHandler ioHandler;
    /**
     * Session that every send goes through. It is null until connectServer succeeds, and the
     * reconnection filter replaces it after each successful reconnect.
     */
    private IoSession serverIoSession = null;// 服务端会话
    // 单例模式
    static final DataCenter INSTANCE = new DataCenter();
    /**
     * Kept as a field because the reconnection filter calls connect on it again, using the default
     * remote address set in connectServer.
     */
    private NioSocketConnector connector;
    // 返回类型定义
    public static final int rtHallBound = 90;// 大厅绑定
    public static final int rtRoomStatesOfRefresh = 161;// 刷新房间状态列表
    public static final int rtRoomStateAndInfo = 119;// 获取房间详细信息
    public static final int rtBillInfo = 109;// 查询风台消费明细
    public static final int rtFoodType = 103;// 获取菜名大类别
    public static final int rtFoodList = 104;// 获取菜名列表

    public static final int rtAddInfoOfFood = 106;// 获取附加信息列表
    public static final int rtSelectFood = 105;// 选菜
    public static final int rtPackChild = 107;// 获取套餐子项
    /**
     * Its reply is parsed by the same case as rtPackChild, with one extra field per set item and
     * one extra field per detail.
     */
    public static final int rtAutoFreeFood = 108;// 自动赠送 获取送法 和 获取套餐子项返回结果一样
    /**
     * This code and the four below it hand their replies, unparsed, to the single
     * confirmInputFoodListener slot.
     */
    public static final int rtConfirmInputFood = 114;// 餐台确认点菜
    public static final int rtConfirmInputFoodAndPay = 199;// 确认点菜与支付
    public static final int rtConfirmInputFoodNetPay = 168;// 确认点菜与网络支付 通联等
    public static final int rtRoomSettleConfirmAndPay = 198;// 结算,发起支付
    public static final int rtRoomSettleConfirmNetPay = 171;// 结算,网络刷卡,微信支付宝

    public static final int rtGetClerkInfo = 102;// 查询员工信息
    public static final int rtSelectClerkList = 141;// 员工查询
    public static final int rtGetCSID = 182;// 会话权限查询
    public static final int rtGetStoreWineMainByOpenid = 213;// 根据微信openid查询开瓶记录
    public static final int rtGetCanStoreWineList = 183;// 可开瓶的酒水列表
    public static final int rtImproveWxStore = 212;// 完善开瓶信息
    public static final int rtResumeWine = 201;// 恢复消费开瓶

    /**
     * The WeChat and Alipay code pairs are parsed alike but report to separate listener fields.
     */
    public static final int rtWXPayErCode = 204;// 微信二维码
    public static final int rtALiPayErCode = 202;// 支付宝二维码
    public static final int rtWXPayState = 205;// 微信支付状态
    public static final int rtALiPayState = 203;// 支付宝支付状态
    public static final int rtLeadRoom = 96;// 带位
    public static final int rtCancelLeadRoom = 97;// 取消带位
    public static final int rtPleaseClearRoom = 162;// 请速清理
    public static final int rtVipSendPassWord = 159;// vip根据手机号 发送验证码
    public static final int rtRecommendFoodList = 1040;// 获取推荐菜名列表
    public static final int rtGetVipInfo = 127;// 获取会员信息

    /**
     * These two codes feed food browsing: item entries of three fields each, and food details of
     * twelve fields each.
     */
    public static final int rtGetFoodBrowseItem = 221;//获取菜品浏览项
    public static final int rtGetFoodBrowseDetail = 222;//获取菜品浏览菜名

    // 自定义回调事件
    private HallBoundListener hallBoundListener = null;
    /**
     * One slot per reply kind. Each slot is null until its request method is called and is
     * overwritten by every later call. handlerMessage calls onResult on the slot for the incoming
     * code, so the matching request must have been sent before a reply with that code is
     * dispatched.
     */
    private RoomStateOfRefreshListener roomStateOfRefreshListener = null;
    private RoomStateAndInfoListener roomStateAndInfoListener = null;
    private BillInfoListener billInfoListener = null;
    private FoodTypeListener foodTypeListener = null;
    private FoodListListener foodListListener = null;
    private AddInfoOfFoodListener addInfoOfFoodListener = null;
    private SelectFoodListener selectFoodListener = null;
    /**
     * Shared by packChild and autoFreeFood, so replies to either code reach whichever of the two
     * listeners was registered last.
     */
    private PackChildListener packChildListener = null;
    /**
     * Shared by all five confirm and settle request methods; the most recent call among them
     * decides which listener receives any of their replies.
     */
    private ConfirmInputFoodListener confirmInputFoodListener = null;
    private GetClerkInfoListener getClerkInfoListener = null;
    private SelectClerkListListener selectClerkListListener = null;
    private GetCSIDListener getCSIDListener = null;
    private GetStoreWineMainByOpenidListener getStoreWineMainByOpenidListener = null;
    private GetCanStoreWineListListener getCanStoreWineListListener = null;
    private ImproveWxStoreListListener improveWxStoreListListener = null;

    private ResumeWineListener resumeWineListener = null;
    /**
     * WeChat and Alipay use the same listener types but separate slots. A pending QR code or
     * status request for one provider therefore keeps its listener when a request for the other is
     * made.
     */
    private NetPayErCodeListener wxPayErCodeListener = null;
    private NetPayErCodeListener aliPayErCodeListener = null;
    private NetPayStateListener wxPayStateListener = null;
    private NetPayStateListener aliPayStateListener = null;
    private DaiWeiListener daiWeiListener = null;
    private CancelDaiWeiListener cancelDaiWeiListener = null;
    private ClearRoomListener clearRoomListener = null;
    private VipSendPassWordListener vipSendPassWordListener = null;

    private GetVipInfoListener getVipInfoListener = null;
    private GetFoodBrowserItemListener getFoodBrowserItemListener= null;
    private GetFoodBrowseDetailListener getFoodBrowseDetailListener= null;

    /**
     * Returns the eagerly built shared instance; no lazy creation or locking is involved.
     */
    public static DataCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Called by connectServer after the first connect and by the reconnection filter after each
     * successful reconnect.
     */
    public void setServerIoSession(IoSession serverIoSession) {
        this.serverIoSession = serverIoSession;
    }

    /**
     * Reports failure when no session has been stored yet, or when the session's toString text
     * contains "null". sendMessageToServer drops its request in either case, so callers get no
     * listener callback for it.
     */
    public boolean serverConnectFail() {// 服务器连接失败
        return serverIoSession == null || serverIoSession.toString().contains("null");
    }

    /**************** 连接服务端************************************************************************************/
    public void connectServer(String ip, int port, ConnectListener lis) {
        // Builds a fresh connector on every call. The reconnection filter below reads this field
        // rather than a local copy, so it reconnects with whichever connector the field holds when
        // the close arrives.
        connector = new NioSocketConnector();
        // Bounds each connect attempt to ten seconds, covering both the first attempt below and
        // every retry in the reconnection loop.
        connector.setConnectTimeoutMillis(10000);// 10秒连接超时
        // 添加一个过滤器用以处理断线重连的情况。
        connector.getFilterChain().addFirst("reconnection", new IoFilterAdapter() {
            @Override
            public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
                // The loop retries once a second with no upper limit, and the thread that
                // delivered the close event stays blocked here until a connection succeeds. The
                // sleep comes first, so the first retry starts one second after the close. The
                // handler, and through it the connect listener, hears of the close first.
                nextFilter.sessionClosed(session);
                while (true) {
                    try {
                        System.out.println("进入sessionClosed");
                        Thread.sleep(1000);
                        // Reconnects to the default remote address set further down in this
                        // method, so the retry needs no ip or port of its own.
                        ConnectFuture future = connector.connect();
                        future.awaitUninterruptibly();// 等待连接创建完成
                        // getSession throws when the attempt failed. That lands in the catch
                        // below, which loops back to another one-second wait.
                        IoSession newSession = future.getSession();// 获得session对象
                        // A session that is not connected is dropped, and the loop tries again
                        // after the next sleep.
                        if (newSession.isConnected()) {
                            // Later sends use the new session. Listeners stored for requests sent
                            // on the old session stay in their slots and are only called if a
                            // reply with their code arrives.
                            setServerIoSession(newSession);// 用全局会话赋值新会话
                            System.out.println("断线重连[" + connector.getDefaultRemoteAddress().getHostName()
                                    + ":" + connector.getDefaultRemoteAddress().getPort() + "]成功");
                            break;
                        }
                    } catch (Exception ex) {
                        System.out.println("重连服务器登录失败,1秒再连接一次:" + ex.getMessage());
                        continue;
                    }
                }
            }
        });

        // 创建协议编码过滤器，编码使用GB18030
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new SyCodecFactory(Charset.forName("GB18030"))));
        // The handler gets the same connect listener as the connectListener field;
        // changeConnectListener keeps the two in step afterwards.
        ioHandler = new ServerIoHandler();
        connectListener = lis;
        ioHandler.setConnectListener(lis);
        connector.setHandler(ioHandler);
        // Socket receive and send buffers of 10240 bytes each.
        connector.getSessionConfig().setReceiveBufferSize(10240); // 接受缓冲区大小
        connector.getSessionConfig().setSendBufferSize(10240);
        // Stored as the default so that both the connect below and the reconnection filter's
        // connect use this address.
        connector.setDefaultRemoteAddress(new InetSocketAddress(ip, port));
        try {
            // Blocks the calling thread until the attempt completes or the ten-second timeout runs
            // out.
            ConnectFuture future = connector.connect();// 创建连接
            future.awaitUninterruptibly();// 等待连接创建完成
            // getSession throws RuntimeIoException when the attempt failed, which skips the store
            // below and goes to the catch.
            IoSession session = future.getSession();// 获得session
            // Only a successful first connect stores a session, and only an opened session can
            // later close and start the reconnection loop. After a failed first connect
            // serverIoSession stays null, so every send returns at once.
            setServerIoSession(session);
            System.out.println("连接服务端" + ip + ":" + port + "[成功],," + "时间:"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        } catch (RuntimeIoException e) {
            System.out.println("连接服务端" + ip + ":" + port + "失败,," + "时间:"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                    + ", 连接MSG异常,请检查MSG端口、IP是否正确,MSG服务是否启动,异常内容:" + e.getMessage());
            // Called for any RuntimeIoException from the first connect, whether timeout or
            // refusal; lis must not be null here.
            connectListener.onConnectTimeOut();
        }
    }

    /**
     * Replaces the connect listener for later events. Before connectServer has run, ioHandler is
     * null and only the field changes, and connectServer then overwrites the field with its own
     * argument.
     */
    public void changeConnectListener(ConnectListener lis) {
        connectListener = lis;
        if (ioHandler != null) {
            ioHandler.setConnectListener(lis);
        }
    }

    /******************************************************* 业务方法************************************************************/
    public void sendMessageToServer(int cmd, List<String> list) {
        // With no usable session the request is dropped without an error or a callback, while the
        // listener the caller just stored stays in its slot.
        if (serverConnectFail()) {
            return;
        }
        // The frame body is CRLF, the decimal command number, CRLF, then each list entry followed
        // by CRLF. An empty list yields just the command line.
        StringBuilder stringBuilder = new StringBuilder(String.format("\r\n" + "%d" + "\r\n", cmd));
        for (String str : list) {
            stringBuilder.append(str + "\r\n");
        }
        try {
            // Encoded first only to measure the body's byte length, which differs from its
            // character count for multi-byte GB18030 text.
            byte[] bs = stringBuilder.toString().getBytes("GB18030");
            // 6位长度前缀(含长度位与1字节crc8校验位) + 消息体 + crc8校验位
            String tempMsg = String.format("%06d", bs.length + 1 + 6) + stringBuilder.toString();
            byte[] tmpBs = tempMsg.getBytes("GB18030");
            // The check byte is Crc8.compute over the prefix and body bytes together, narrowed to
            // its low 8 bits by the byte cast.
            byte crc = (byte) Crc8.compute(tmpBs);
            ByteArrayOutputStream buffer=new ByteArrayOutputStream();
            buffer.write(tmpBs, 0, tmpBs.length);
            // write(int) stores only the low 8 bits of its argument, so a negative byte from the
            // cast still comes out as that single byte.
            buffer.write(crc);
            // The MINA session write is asynchronous and returns at once. An encoding error before
            // this point is only printed, and the caller's listener is never called for that
            // request.
            serverIoSession.write(buffer.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like every request method below, stores the listener before sending, so the slot is filled
     * by the time the reply is dispatched. list holds the request fields in the order the server
     * expects, each written as one CRLF-terminated line.
     */
    public void hallBound(HallBoundListener listener, List<String> list) {// 大厅绑定
        this.hallBoundListener = listener;
        sendMessageToServer(DataCenter.rtHallBound, list);
    }

    /**
     * The reply is split into fixed-size room records by its list length rather than by its
     * dataCount field.
     */
    public void roomStateOfRefresh(RoomStateOfRefreshListener listener, List<String> list) {// 房间状态刷新
        this.roomStateOfRefreshListener = listener;
        sendMessageToServer(DataCenter.rtRoomStatesOfRefresh, list);

    }

    /**
     * The reply fills one RoomStateAndInfoResult from 45 fixed positions after the error code and
     * message.
     */
    public void roomStateAndInfo(RoomStateAndInfoListener listener, List<String> list) {// 房间
        this.roomStateAndInfoListener = listener;
        sendMessageToServer(DataCenter.rtRoomStateAndInfo, list);
    }

    /**
     * The reply's bill rows are counted from the list length, not from its dataCount field.
     */
    public void billInfo(BillInfoListener listener, List<String> list) {// 查询风台消费明细
        this.billInfoListener = listener;
        sendMessageToServer(DataCenter.rtBillInfo, list);
    }

    /**
     * Reply rows are counted by dataCount and take seven fields each.
     */
    public void foodType(FoodTypeListener listener, List<String> list) {// 获取菜名大类别
        this.foodTypeListener = listener;
        sendMessageToServer(DataCenter.rtFoodType, list);
    }

    /**
     * Reply rows are counted by dataCount and take sixteen fields each.
     */
    public void foodList(FoodListListener listener, List<String> list) {// 获取菜名列表
        this.foodListListener = listener;
        sendMessageToServer(DataCenter.rtFoodList, list);
    }

    /**
     * The reply has no error code: its first entry is the count and each following entry is one
     * name.
     */
    public void addInfoOfFood(AddInfoOfFoodListener listener, List<String> list) {
        this.addInfoOfFoodListener = listener;// 获取附加信息列表
        sendMessageToServer(DataCenter.rtAddInfoOfFood, list);
    }

    /**
     * Every parsed row of the reply gets the groupID from the reply header.
     */
    public void selectFood(SelectFoodListener listener, List<String> list) {// 选菜
        this.selectFoodListener = listener;
        sendMessageToServer(DataCenter.rtSelectFood, list);
    }

    /**
     * Shares the packChildListener slot with autoFreeFood, so calling either replaces the other's
     * pending listener.
     */
    public void packChild(PackChildListener listener, List<String> list) {// 获取套餐内容
        this.packChildListener = listener;
        sendMessageToServer(DataCenter.rtPackChild, list);
    }

    /**
     * Same slot as packChild. The reply carries an extra note per set item and an extra price per
     * detail, which the parser reads only for this code.
     */
    public void autoFreeFood(PackChildListener listener, List<String> list) {// 获取自动赠送
        this.packChildListener = listener;
        sendMessageToServer(DataCenter.rtAutoFreeFood, list);
    }

    /**
     * The five confirm and settle methods differ only in command code. All of them hand their raw
     * reply list to the one confirmInputFoodListener slot.
     */
    public void confirmInputFood(ConfirmInputFoodListener listener, List<String> list) {// 确认点菜
        this.confirmInputFoodListener = listener;
        sendMessageToServer(DataCenter.rtConfirmInputFood, list);
    }

    public void confirmInputFoodAndPay(ConfirmInputFoodListener listener, List<String> list) {// 确认点菜并支付
        this.confirmInputFoodListener = listener;
        sendMessageToServer(DataCenter.rtConfirmInputFoodAndPay, list);
    }

    public void confirmInputFoodNetPay(ConfirmInputFoodListener listener, List<String> list) {// 确认点菜并网络支付
        this.confirmInputFoodListener = listener;
        sendMessageToServer(DataCenter.rtConfirmInputFoodNetPay, list);
    }

    public void roomSettleConfirmNetPay(ConfirmInputFoodListener listener, List<String> list) {// 结算同时网络支付
        this.confirmInputFoodListener = listener;
        sendMessageToServer(DataCenter.rtRoomSettleConfirmNetPay, list);
    }

    public void roomSettleConfirmAndPay(ConfirmInputFoodListener listener, List<String> list) {// 结算同时支付
        this.confirmInputFoodListener = listener;
        sendMessageToServer(DataCenter.rtRoomSettleConfirmAndPay, list);
    }

    /**
     * A successful reply also updates PubVariable's clerk number and name, as the hall-binding
     * reply does.
     */
    public void getClerkInfo(GetClerkInfoListener listener, List<String> list) {// 查询员工信息
        this.getClerkInfoListener = listener;
        sendMessageToServer(DataCenter.rtGetClerkInfo, list);
    }

    public void selectClerkList(SelectClerkListListener listener, List<String> list) {// 员工查询
        this.selectClerkListListener = listener;
        sendMessageToServer(DataCenter.rtSelectClerkList, list);
    }

    /**
     * The ID and name in the reply are read when the list is long enough, whatever its error code.
     */
    public void getCSID(GetCSIDListener listener, List<String> list) {// 获取会话权限ID
        this.getCSIDListener = listener;
        sendMessageToServer(DataCenter.rtGetCSID, list);
    }

    public void getStoreWineMainByOpenid(GetStoreWineMainByOpenidListener listener, List<String> list) {// 通过微信openid查询开瓶信息，姓名 电话
        this.getStoreWineMainByOpenidListener = listener;
        sendMessageToServer(DataCenter.rtGetStoreWineMainByOpenid, list);
    }

    public void getCanStoreWineList(GetCanStoreWineListListener listener, List<String> list) {// 查询可开瓶酒水列表
        this.getCanStoreWineListListener = listener;
        sendMessageToServer(DataCenter.rtGetCanStoreWineList, list);
    }

    public void improveWxStore(ImproveWxStoreListListener listener, List<String> list) {// 微信开瓶提交开瓶资料信息
        this.improveWxStoreListListener = listener;
        sendMessageToServer(DataCenter.rtImproveWxStore, list);
    }

    public void resumeWine(ResumeWineListener listener, List<String> list) {// 恢复消费开瓶
        this.resumeWineListener = listener;
        sendMessageToServer(DataCenter.rtResumeWine, list);
    }

    /**
     * Uses a separate slot from the Alipay request, so code requests to both providers can be
     * pending with their own listeners.
     */
    public void getWxPayErCode(NetPayErCodeListener listener, List<String> list) {// 获取微信二维码
        this.wxPayErCodeListener = listener;
        sendMessageToServer(DataCenter.rtWXPayErCode, list);
    }

    public void getALiPayErCode(NetPayErCodeListener listener, List<String> list) {// 获取支付宝二维码
        this.aliPayErCodeListener = listener;
        sendMessageToServer(DataCenter.rtALiPayErCode, list);
    }

    /**
     * Only the reply's first entry is used: "0" means paid, and any other value means not paid.
     */
    public void getWxPayState(NetPayStateListener listener, List<String> list) {// 获取微信支付状态
        this.wxPayStateListener = listener;
        sendMessageToServer(DataCenter.rtWXPayState, list);
    }

    public void getALiPayState(NetPayStateListener listener, List<String> list) {// 获取支付宝支付状态
        this.aliPayStateListener = listener;
        sendMessageToServer(DataCenter.rtALiPayState, list);
    }

    /**
     * The lead-room, cancel and clear-room replies are passed on as raw lists.
     */
    public void daiWei(DaiWeiListener listener, List<String> list) {// 带位
        this.daiWeiListener = listener;
        sendMessageToServer(DataCenter.rtLeadRoom, list);
    }

    public void cancelDaiWei(CancelDaiWeiListener listener, List<String> list) {// 取消带位
        this.cancelDaiWeiListener = listener;
        sendMessageToServer(DataCenter.rtCancelLeadRoom, list);
    }

    public void clearRoom(ClearRoomListener listener, List<String> list) {// 请速清理
        this.clearRoomListener = listener;
        sendMessageToServer(DataCenter.rtPleaseClearRoom, list);
    }

    /**
     * The VIP ID and name in the reply are read only if the list has room for them.
     */
    public void vipSendPassWord(VipSendPassWordListener listener, List<String> list) {// vip根据手机号 发送验证码
        this.vipSendPassWordListener = listener;
        sendMessageToServer(DataCenter.rtVipSendPassWord, list);
    }
    public void getVipInfo(GetVipInfoListener listener, List<String> list) {// 获取vip数据
        this.getVipInfoListener = listener;
        sendMessageToServer(DataCenter.rtGetVipInfo, list);
    }

    /**
     * Items in the reply take three fields each after a single count.
     */
    public void getFoodBrowserItem(GetFoodBrowserItemListener listener, List<String> list) {// 获取菜品浏览项
        this.getFoodBrowserItemListener = listener;
        sendMessageToServer(DataCenter.rtGetFoodBrowseItem, list);
    }

    /**
     * Foods in the reply take twelve fields each after a single count.
     */
    public void getFoodBrowseDetail(GetFoodBrowseDetailListener listener, List<String> list) {// 获取菜品浏览列表
        this.getFoodBrowseDetailListener = listener;
        sendMessageToServer(DataCenter.rtGetFoodBrowseDetail, list);
    }
    // 处理返回消息 分发
    public void handlerMessage(int cmd, List<String> msgList) {
        // Most cases share one pattern. Entry 0 is the error code and entry 1 the message, and the
        // rest is parsed only when the code is "0". Any exception during parsing, such as a short
        // list or a non-numeric count, is printed, and the partly filled result is still
        // delivered, so listeners must expect unset fields. Codes with no case are ignored.
        switch (cmd) {
            case DataCenter.rtHallBound:
                HallBoundResult hallBoundResult = new HallBoundResult();
                try {
                    int i = 0;
                    // A list with fewer than two entries throws here, and the listener then
                    // receives a result with no error code set.
                    hallBoundResult.errorCode = msgList.get(i++);
                    hallBoundResult.errorMsg = msgList.get(i++);
                    if (hallBoundResult.errorCode.equals("0")) {
                        hallBoundResult.clerkNo = msgList.get(i++);
                        hallBoundResult.clerkName = msgList.get(i++);
                        hallBoundResult.showType = msgList.get(i++);
                        hallBoundResult.canCashMoney = msgList.get(i++);
                        hallBoundResult.boundType = msgList.get(i++);
                        hallBoundResult.loginMode = msgList.get(i++);
                        hallBoundResult.checkInRoomMode = msgList.get(i++);
                        hallBoundResult.retain1 = msgList.get(i++);
                        hallBoundResult.retain2 = msgList.get(i++);
                        hallBoundResult.roomTypeCount = msgList.get(i++);
                        hallBoundResult.roomRegionCount = msgList.get(i++);
                        // Counts are parsed from the header. A non-numeric count throws before any
                        // list entry is added, although the header fields are already set.
                        int roomTypeCount = Integer.valueOf(hallBoundResult.roomTypeCount);
                        int roomRegionCount = Integer.valueOf(hallBoundResult.roomRegionCount);
                        // Each list begins with a synthetic "all" entry, so roomTypeList holds
                        // roomTypeCount + 1 items. The type entry's id is empty, while the region
                        // entry's id is "0".
                        RoomType roomTypeAll = new RoomType();
                        roomTypeAll.id = "";
                        roomTypeAll.name = "全部类型";
                        hallBoundResult.roomTypeList.add(roomTypeAll);
                        // Id and name pairs follow the 11 header fields at index 13. With
                        // roomTypeCount 2, types are read from 13 to 16 and regions start at 17.
                        for (int j = 0; j < roomTypeCount; j++) {
                            RoomType roomType = new RoomType();
                            roomType.id = msgList.get(i++);
                            roomType.name = msgList.get(i++);
                            hallBoundResult.roomTypeList.add(roomType);
                        }
                        RoomRegion roomRegionAll = new RoomRegion();
                        roomRegionAll.id = "0";
                        roomRegionAll.name = "全部区域";
                        hallBoundResult.roomRegionList.add(roomRegionAll);
                        for (int k = 0; k < roomRegionCount; k++) {
                            RoomRegion roomRegion = new RoomRegion();
                            roomRegion.id = msgList.get(i++);
                            roomRegion.name = msgList.get(i++);
                            hallBoundResult.roomRegionList.add(roomRegion);
                        }
                        // Stores the bound clerk globally. The clerk-info reply writes the same
                        // two fields, so the later of the two replies decides their values.
                        PubVariable.clerkNo = hallBoundResult.clerkNo;
                        PubVariable.clerkName = hallBoundResult.clerkName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so an exception thrown by the listener propagates out of
                // handlerMessage.
                hallBoundListener.onResult(hallBoundResult);
                break;
            case DataCenter.rtRoomStatesOfRefresh:
                RoomStateOfRefreshResult roomStateOfRefreshResult = new RoomStateOfRefreshResult();
                // Stride between room records. Each record reads 27 fields, so the 7 entries after
                // each record are not read.
                int roomSize = 34;
                try {
                    int i = 0;
                    roomStateOfRefreshResult.errorCode = msgList.get(i++);
                    roomStateOfRefreshResult.errorMsg = msgList.get(i++);
                    if (roomStateOfRefreshResult.errorCode.equals("0")) {
                        // Seventeen header fields fill indexes 2 to 18, so room records start at
                        // index 19.
                        roomStateOfRefreshResult.pageSize = msgList.get(i++);
                        roomStateOfRefreshResult.curPage = msgList.get(i++);
                        roomStateOfRefreshResult.pageCount = msgList.get(i++);
                        roomStateOfRefreshResult.dataCount = msgList.get(i++);
                        roomStateOfRefreshResult.nullCount = msgList.get(i++);
                        roomStateOfRefreshResult.leadCount = msgList.get(i++);
                        roomStateOfRefreshResult.reserveCount = msgList.get(i++);
                        roomStateOfRefreshResult.inCount = msgList.get(i++);
                        roomStateOfRefreshResult.settleCount = msgList.get(i++);
                        roomStateOfRefreshResult.retainCount = msgList.get(i++);
                        roomStateOfRefreshResult.mergerCount = msgList.get(i++);
                        roomStateOfRefreshResult.badCount = msgList.get(i++);
                        roomStateOfRefreshResult.retain1 = msgList.get(i++);
                        roomStateOfRefreshResult.retain2 = msgList.get(i++);
                        roomStateOfRefreshResult.retain3 = msgList.get(i++);
                        roomStateOfRefreshResult.retain4 = msgList.get(i++);
                        roomStateOfRefreshResult.retain5 = msgList.get(i++);
                        // A record is read at each stride start up to size - 10. Example: 87
                        // entries give an end of 77, so records start at 19 and 53, and the next
                        // start, 87, ends the loop. A record that runs past the list end throws,
                        // and the rooms already added are kept.
                        for (int listStartIndex = i, listEndIndex = msgList.size() - 10, j =
                                     listStartIndex; j <= listEndIndex; j += roomSize) {
                            int m = j;
                            RoomState roomState = new RoomState();

                            roomState.roomNo = msgList.get(m++);
                            roomState.roomType = msgList.get(m++);
                            roomState.roomState = msgList.get(m++);
                            roomState.roomFlag = msgList.get(m++);

                            roomState.ifBad = msgList.get(m++);
                            roomState.reserveClerk = msgList.get(m++);
                            roomState.guestName = msgList.get(m++);
                            roomState.guestCount = msgList.get(m++);

                            roomState.vipFlag = msgList.get(m++);
                            roomState.reserveDateTime = msgList.get(m++);
                            roomState.arriveDateTime = msgList.get(m++);
                            roomState.checkInDateTime = msgList.get(m++);

                            roomState.lowLimitMoney = msgList.get(m++);
                            roomState.foodMoney = msgList.get(m++);
                            roomState.overLowLimitMoney = msgList.get(m++);
                            roomState.noSettleMoney = msgList.get(m++);

                            roomState.masterID = msgList.get(m++);
                            roomState.checkOutDateTime = msgList.get(m++);
                            roomState.freeMoney = msgList.get(m++);
                            roomState.roomMoney = msgList.get(m++);

                            roomState.dinnerMoney = msgList.get(m++);
                            roomState.preSettleFlag = msgList.get(m++);
                            roomState.serviceFlag = msgList.get(m++);
                            roomState.testFlag = msgList.get(m++);

                            roomState.birthdayFlag = msgList.get(m++);
                            roomState.lockFlag = msgList.get(m++);
                            roomState.guestPhone = msgList.get(m++);
                            roomStateOfRefreshResult.roomList.add(roomState);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                roomStateOfRefreshListener.onResult(roomStateOfRefreshResult);
                break;
            case DataCenter.rtRoomStateAndInfo:
                RoomStateAndInfoResult roomStateAndInfoResult = new RoomStateAndInfoResult();
                try {
                    int i = 0;
                    roomStateAndInfoResult.errorCode = msgList.get(i++);
                    roomStateAndInfoResult.errorMsg = msgList.get(i++);
                    // On success 45 fields are read in fixed order from index 2, so a complete
                    // reply has at least 47 entries.
                    if (roomStateAndInfoResult.errorCode.equals("0")) {
                        roomStateAndInfoResult.stateString = msgList.get(i);
                        roomStateAndInfoResult.stateString = msgList.get(i++);
                        roomStateAndInfoResult.flag = msgList.get(i++);
                        roomStateAndInfoResult.roomType = msgList.get(i++);

                        roomStateAndInfoResult.masterID = msgList.get(i++);
                        roomStateAndInfoResult.priceID = msgList.get(i++);
                        roomStateAndInfoResult.disRate = msgList.get(i++);
                        roomStateAndInfoResult.disClerk = msgList.get(i++);

                        roomStateAndInfoResult.reserveFlag = msgList.get(i++);
                        roomStateAndInfoResult.reserveClerkNo = msgList.get(i++);
                        roomStateAndInfoResult.reserveClerk = msgList.get(i++);
                        roomStateAndInfoResult.reserveClerkGroup = msgList.get(i++);

                        roomStateAndInfoResult.gongGuanLeaderNo = msgList.get(i++);
                        roomStateAndInfoResult.gongGuanLeaderName = msgList.get(i++);
                        roomStateAndInfoResult.gongGuanCount = msgList.get(i++);
                        roomStateAndInfoResult.guestName = msgList.get(i++);

                        roomStateAndInfoResult.manCount = msgList.get(i++);
                        roomStateAndInfoResult.rewardClerkNo = msgList.get(i++);
                        roomStateAndInfoResult.rewardClerk = msgList.get(i++);
                        roomStateAndInfoResult.rewardZhiWu = msgList.get(i++);

                        roomStateAndInfoResult.transInRoomNo = msgList.get(i++);
                        roomStateAndInfoResult.transOutRoomNo = msgList.get(i++);
                        roomStateAndInfoResult.lowLimitMoney = msgList.get(i++);
                        roomStateAndInfoResult.xiaoFeiJinE = msgList.get(i++);

                        roomStateAndInfoResult.diXiaoNeiZheHouXiaoFeiJinE = msgList.get(i++);
                        roomStateAndInfoResult.diXiaoWaiJinE = msgList.get(i++);
                        roomStateAndInfoResult.ifVip = msgList.get(i++);
                        roomStateAndInfoResult.vipID = msgList.get(i++);

                        roomStateAndInfoResult.roomMoneyMode = msgList.get(i++);
                        roomStateAndInfoResult.settleMode = msgList.get(i++);
                        roomStateAndInfoResult.dj1_DangAnID = msgList.get(i++);
                        roomStateAndInfoResult.dj1_XingMing = msgList.get(i++);

                        roomStateAndInfoResult.dj2_DangAnID = msgList.get(i++);
                        roomStateAndInfoResult.dj2_XingMing = msgList.get(i++);
                        roomStateAndInfoResult.dj3_DangAnID = msgList.get(i++);
                        roomStateAndInfoResult.dj3_XingMing = msgList.get(i++);

                        roomStateAndInfoResult.server1_DangAnID = msgList.get(i++);
                        roomStateAndInfoResult.server1_Xingming = msgList.get(i++);
                        roomStateAndInfoResult.server2_DangAnID = msgList.get(i++);
                        roomStateAndInfoResult.server2_Xingming = msgList.get(i++);

                        roomStateAndInfoResult.printLocate = msgList.get(i++);
                        roomStateAndInfoResult.retain1 = msgList.get(i++);
                        roomStateAndInfoResult.masterLockFlag = msgList.get(i++);
                        roomStateAndInfoResult.preSettleFlag = msgList.get(i++);

                        roomStateAndInfoResult.vipPriceID = msgList.get(i++);
                        roomStateAndInfoResult.roomNo = msgList.get(i++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                roomStateAndInfoListener.onResult(roomStateAndInfoResult);
                break;
            case DataCenter.rtBillInfo:
                BillInfoResult billInfoResult = new BillInfoResult();
                // Fields per bill row; all 16 are read.
                int billSize = 16;
                try {
                    int i = 0;
                    billInfoResult.errorCode = msgList.get(i++);
                    billInfoResult.errorMsg = msgList.get(i++);
                    if (billInfoResult.errorCode.equals("0")) {
                        // Twenty-three header fields fill indexes 2 to 24. dataCount is stored,
                        // but the row loop does not use it.
                        billInfoResult.reserveClerk = msgList.get(i++);
                        billInfoResult.reserveClerkGroup = msgList.get(i++);
                        billInfoResult.checkInDateTime = msgList.get(i++);
                        billInfoResult.discountClerk = msgList.get(i++);
                        billInfoResult.discountRate = msgList.get(i++);
                        billInfoResult.zuiDiXiaoFei = msgList.get(i++);
                        billInfoResult.xiaoFeiJinE = msgList.get(i++);
                        billInfoResult.buJiDiXiao = msgList.get(i++);
                        billInfoResult.diXiaoNeiZheHouJinE = msgList.get(i++);
                        billInfoResult.chaoChuDiXiaoJinE = msgList.get(i++);
                        billInfoResult.xiaoFeiShiChang = msgList.get(i++);
                        billInfoResult.zhiTaiFuWuYuan = msgList.get(i++);
                        billInfoResult.huaDanMoney = msgList.get(i++);
                        billInfoResult.cuXiaoTiXianJinE = msgList.get(i++);
                        billInfoResult.cuXiaoTiXianShouXuFei = msgList.get(i++);
                        billInfoResult.totalWillPayMoney = msgList.get(i++);
                        billInfoResult.roomMoneyMode = msgList.get(i++);
                        billInfoResult.gongGuanLeaderName = msgList.get(i++);
                        billInfoResult.settleTime = msgList.get(i++);
                        billInfoResult.noSettleFIDs = msgList.get(i++);
                        billInfoResult.zhiTaiGongZhu1 = msgList.get(i++);
                        billInfoResult.zhiTaiGongZhu2 = msgList.get(i++);
                        billInfoResult.dataCount = msgList.get(i++);
                        // Rows start at 25 and continue while the start index is at most size - 5,
                        // stepping by 16. Example: 57 entries give an end of 52, so rows start at
                        // 25 and 41, and 57 stops the loop.
                        for (int listStartIndex = i, listEndIndex = msgList.size() - 5, j =
                                     listStartIndex; j <= listEndIndex; j += billSize) {
                            int m = j;
                            FoodBill foodBill = new FoodBill();
                            foodBill.foodName = msgList.get(m++);
                            foodBill.price = msgList.get(m++);
                            foodBill.quantity = msgList.get(m++);
                            foodBill.monad = msgList.get(m++);
                            foodBill.flag = msgList.get(m++);
                            foodBill.disRate = msgList.get(m++);
                            foodBill.packChildFlag = msgList.get(m++);
                            foodBill.returnFlag = msgList.get(m++);
                            foodBill.inputClerk = msgList.get(m++);
                            foodBill.inputTime = msgList.get(m++);
                            foodBill.freeClerk = msgList.get(m++);
                            foodBill.note = msgList.get(m++);
                            foodBill.folioID = msgList.get(m++);
                            foodBill.settleFlag = msgList.get(m++);
                            foodBill.retain1 = msgList.get(m++);
                            foodBill.retain2 = msgList.get(m++);
                            billInfoResult.billList.add(foodBill);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                billInfoListener.onResult(billInfoResult);
                break;
            case DataCenter.rtFoodType:
                FoodTypeResult foodTypeResult = new FoodTypeResult();
                // Fields per food type row; all seven are read.
                int foodTypeSize = 7;
                try {
                    int i = 0;
                    foodTypeResult.errorCode = msgList.get(i++);
                    foodTypeResult.errorMsg = msgList.get(i++);
                    if (foodTypeResult.errorCode.equals("0")) {
                        foodTypeResult.curPage = msgList.get(i++);
                        foodTypeResult.totalPages = msgList.get(i++);
                        foodTypeResult.dataCount = msgList.get(i++);
                        // j counts rows from listStartIndex, and m turns that count into the row's
                        // first entry. Example: with start 5 and dataCount 2, rows begin at 5 and
                        // 12. A dataCount that is not a number throws and leaves the list empty.
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(foodTypeResult.dataCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            FoodType foodType = new FoodType();
                            int m = (j - listStartIndex) * foodTypeSize + listStartIndex;
                            foodType.foodTypeNo = msgList.get(m++);
                            foodType.foodTypeName = msgList.get(m++);
                            foodType.foodLevel = msgList.get(m++);
                            foodType.foodType1No = msgList.get(m++);
                            foodType.retain1 = msgList.get(m++);
                            foodType.retain2 = msgList.get(m++);
                            foodType.retain3 = msgList.get(m++);
                            foodTypeResult.foodTypeList.add(foodType);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                foodTypeListener.onResult(foodTypeResult);
                break;
            case DataCenter.rtFoodList:
                FoodListResult foodListResult = new FoodListResult();
                // All 16 fields of each food row are read.
                int foodSize = 16;
                try {
                    int i = 0;
                    foodListResult.errorCode = msgList.get(i++);
                    foodListResult.errorMsg = msgList.get(i++);
                    if (foodListResult.errorCode.equals("0")) {
                        foodListResult.curPage = msgList.get(i++);
                        foodListResult.totalPages = msgList.get(i++);
                        foodListResult.dataCount = msgList.get(i++);
                        // Same row arithmetic as the food type case, with a stride of 16: with
                        // dataCount 3, rows begin at 5, 21 and 37.
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(foodListResult.dataCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            Food food = new Food();
                            int m = (j - listStartIndex) * foodSize + listStartIndex;
                            food.foodNo = msgList.get(m++);
                            food.foodName_Cha = msgList.get(m++);
                            food.foodName_Eng = msgList.get(m++);
                            food.foodPrice = msgList.get(m++);
                            food.foodMonad = msgList.get(m++);
                            food.foodStand = msgList.get(m++);
                            food.foodLimitFree = msgList.get(m++);
                            food.ifPack = msgList.get(m++);
                            food.ifFlowerItem = msgList.get(m++);
                            food.addInfoNo1 = msgList.get(m++);
                            food.addInfoNo2 = msgList.get(m++);
                            food.foodImageModifyTime = msgList.get(m++);
                            food.retain1 = msgList.get(m++);
                            food.retain2 = msgList.get(m++);
                            food.retain3 = msgList.get(m++);
                            food.retain4 = msgList.get(m++);
                            foodListResult.foodList.add(food);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                foodListListener.onResult(foodListResult);
                break;
            case DataCenter.rtAddInfoOfFood:
                AddInfoOfFoodResult addInfoOfFoodResult = new AddInfoOfFoodResult();
                try {
                    int i = 0;
                    // Unlike the other cases there is no error code. Entry 0 is the count, and
                    // entries 1 to count are the names, one per AddInfo. Example: the list 2, x, y
                    // gives two entries.
                    addInfoOfFoodResult.dataCount = msgList.get(i++);
                    for (int listStartIndex = i, listEndIndex = i + Integer
                            .parseInt(addInfoOfFoodResult.dataCount), j = listStartIndex; j <
                                 listEndIndex; j++) {
                        AddInfo addInfo = new AddInfo();
                        addInfo.name = msgList.get(j);
                        addInfoOfFoodResult.addInfoList.add(addInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addInfoOfFoodListener.onResult(addInfoOfFoodResult);
                break;
            case DataCenter.rtSelectFood:
                SelectFoodResult selectFoodResult = new SelectFoodResult();
                int selectFoodSize = 27;// 每行记录的字段数
                try {
                    int i = 0;
                    selectFoodResult.errorCode = msgList.get(i++);
                    selectFoodResult.errorMsg = msgList.get(i++);
                    if (selectFoodResult.errorCode.equals("0")) {
                        // Five header fields put the first row at index 7, so row k begins at 7 +
                        // 27k.
                        selectFoodResult.hasMultFreeItems = msgList.get(i++);
                        selectFoodResult.multFreeCount = msgList.get(i++);
                        selectFoodResult.multFreeItemsSetID = msgList.get(i++);
                        selectFoodResult.groupID = msgList.get(i++);
                        selectFoodResult.dataCount = msgList.get(i++);
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(selectFoodResult.dataCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            SelectFood selectFood = new SelectFood();
                            int m = (j - listStartIndex) * selectFoodSize + listStartIndex;
                            selectFood.foodNo = msgList.get(m++);
                            selectFood.foodName = msgList.get(m++);
                            selectFood.price = msgList.get(m++);
                            selectFood.flag = msgList.get(m++);
                            selectFood.quantity = msgList.get(m++);
                            selectFood.canDiscount = msgList.get(m++);
                            selectFood.monad = msgList.get(m++);
                            selectFood.ifLowLimitPrice = msgList.get(m++);
                            selectFood.printType = msgList.get(m++);
                            selectFood.overTimes = msgList.get(m++);
                            selectFood.ifPack = msgList.get(m++);
                            selectFood.ifPackChild = msgList.get(m++);
                            selectFood.autoFreed = msgList.get(m++);
                            selectFood.autoFreeCount = msgList.get(m++);
                            selectFood.parentFoodNo = msgList.get(m++);
                            selectFood.canReward = msgList.get(m++);
                            selectFood.autoFreeSetIDOfMutilToOne = msgList.get(m++);
                            selectFood.limitDisRate = msgList.get(m++);
                            selectFood.sendMobileMsgWhenFree = msgList.get(m++);
                            selectFood.note = msgList.get(m++);
                            selectFood.vipPrice = msgList.get(m++);
                            selectFood.useVipSpecialPrice = msgList.get(m++);
                            selectFood.ifFlowerItem = msgList.get(m++);
                            selectFood.retain1 = msgList.get(m++);
                            selectFood.retain2 = msgList.get(m++);
                            selectFood.retain3 = msgList.get(m++);
                            selectFood.retain4 = msgList.get(m++);
                            // Every row carries the groupID from the reply header.
                            selectFood.groupID = selectFoodResult.groupID;
                            selectFoodResult.selectFoodList.add(selectFood);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectFoodListener.onResult(selectFoodResult);
                break;
            case DataCenter.rtPackChild:
            case DataCenter.rtAutoFreeFood:
                PackChildResult packChildResult = new PackChildResult();
                try {
                    int i = 0;
                    packChildResult.errorCode = msgList.get(i++);
                    packChildResult.errorMsg = msgList.get(i++);
                    if (packChildResult.errorCode.equals("0")) {
                        // Both counts come before any rows. Set items are read first and then
                        // details, all through a single running index.
                        packChildResult.setItemsDataCount = msgList.get(i++);
                        packChildResult.detailDataCount = msgList.get(i++);
                        // 套餐项与明细依次排列，自动赠送时每项多一个字段
                        for (int j = 0, listEndIndex = Integer
                                .parseInt(packChildResult.setItemsDataCount); j < listEndIndex; j++) {
                            PackSetItem packSetItem = new PackSetItem();
                            packSetItem.setID = msgList.get(i++);
                            packSetItem.setItemName = msgList.get(i++);
                            // Auto-free replies carry a note here, giving 8 fields per set item
                            // instead of 7.
                            if (cmd == DataCenter.rtAutoFreeFood) {
                                packSetItem.setNote = msgList.get(i++);
                            }
                            packSetItem.setSumCount = msgList.get(i++);
                            packSetItem.countMode = msgList.get(i++);
                            packSetItem.notShare = msgList.get(i++);
                            packSetItem.retain1 = msgList.get(i++);
                            packSetItem.retain2 = msgList.get(i++);
                            packChildResult.packSetItemList.add(packSetItem);
                        }
                        for (int j = 0, listEndIndex = Integer
                                .parseInt(packChildResult.detailDataCount); j < listEndIndex; j++) {
                            PackDetail packDetail = new PackDetail();
                            packDetail.setID = msgList.get(i++);
                            packDetail.foodNo = msgList.get(i++);
                            packDetail.foodName_Cha = msgList.get(i++);
                            packDetail.foodName_Eng = msgList.get(i++);
                            // Auto-free details carry a price, giving 11 fields instead of 10.
                            // Example for auto-free with one set item and two details: the item
                            // takes indexes 4 to 11, and the details take 12 to 22 and 23 to 33.
                            if (cmd == DataCenter.rtAutoFreeFood) {
                                packDetail.price = msgList.get(i++);
                            }
                            packDetail.monad = msgList.get(i++);
                            packDetail.printType = msgList.get(i++);
                            packDetail.overTimes = msgList.get(i++);
                            packDetail.count = msgList.get(i++);
                            packDetail.retain1 = msgList.get(i++);
                            packDetail.retain2 = msgList.get(i++);
                            packChildResult.packDetailList.add(packDetail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replies to both codes report to the one packChildListener.
                packChildListener.onResult(packChildResult);
                break;
            case DataCenter.rtGetClerkInfo:
                GetClerkInfoResult getClerkInfoResult = new GetClerkInfoResult();
                try {
                    int i = 0;
                    getClerkInfoResult.errorCode = msgList.get(i++);
                    getClerkInfoResult.errorMsg = msgList.get(i++);
                    // On success 41 fields are read in fixed order from index 2, so a complete
                    // reply has at least 43 entries.
                    if (getClerkInfoResult.errorCode.equals("0")) {
                        getClerkInfoResult.clerkNo = msgList.get(i++);
                        getClerkInfoResult.clerkName = msgList.get(i++);
                        getClerkInfoResult.kaoQinZhuangTai = msgList.get(i++);
                        getClerkInfoResult.rights_RoomInput = msgList.get(i++);
                        getClerkInfoResult.rights_HallInput = msgList.get(i++);
                        getClerkInfoResult.rights_TransFood = msgList.get(i++);
                        getClerkInfoResult.rights_CheckInRoom = msgList.get(i++);
                        getClerkInfoResult.rights_CanFree = msgList.get(i++);
                        getClerkInfoResult.hall_DefaultRights = msgList.get(i++);
                        getClerkInfoResult.hall_QueryRights = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_Room = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_Hall = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_YeWuQuery = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_DJManager = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_LeaderRoom = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_DuCha = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_ManagerQuery = msgList.get(i++);
                        getClerkInfoResult.shouChiRights_YeWuJingLiRights = msgList.get(i++);
                        getClerkInfoResult.dayCanFreeMoney = msgList.get(i++);
                        getClerkInfoResult.dayFreedMoney = msgList.get(i++);
                        getClerkInfoResult.dayBalanceMoney = msgList.get(i++);
                        getClerkInfoResult.monthCanFreeMoney = msgList.get(i++);
                        getClerkInfoResult.monthFreeMoney = msgList.get(i++);
                        getClerkInfoResult.monthBalanceMoney = msgList.get(i++);
                        getClerkInfoResult.dayCanArrearAuthorizeMoney = msgList.get(i++);
                        getClerkInfoResult.dayArrearAuthorizedMoney = msgList.get(i++);
                        getClerkInfoResult.monthCanArrearAuthorizeMoney = msgList.get(i++);
                        getClerkInfoResult.monthArrearAuthorizedMoney = msgList.get(i++);
                        getClerkInfoResult.dayCanEntertainMoney = msgList.get(i++);
                        getClerkInfoResult.dayEntertainedMoney = msgList.get(i++);
                        getClerkInfoResult.monthCanEntertainMoney = msgList.get(i++);
                        getClerkInfoResult.monthEntertainedMoney = msgList.get(i++);
                        getClerkInfoResult.ykt_Balance = msgList.get(i++);
                        getClerkInfoResult.ykt_ShiTang_Balance = msgList.get(i++);
                        getClerkInfoResult.ifLimitFreeLevel = msgList.get(i++);
                        getClerkInfoResult.freeLevelID = msgList.get(i++);
                        getClerkInfoResult.yuanGongBianHao = msgList.get(i++);
                        getClerkInfoResult.benMing = msgList.get(i++);
                        getClerkInfoResult.buMenName = msgList.get(i++);
                        getClerkInfoResult.yuanGongFenLei = msgList.get(i++);
                        getClerkInfoResult.rights_HallCash = msgList.get(i++);
                        // Overwrites the same global clerk fields as the hall-binding reply.
                        PubVariable.clerkNo = getClerkInfoResult.clerkNo;
                        PubVariable.clerkName = getClerkInfoResult.clerkName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getClerkInfoListener.onResult(getClerkInfoResult);
                break;
            case DataCenter.rtSelectClerkList:
                SelectClerkListResult selectClerkListResult = new SelectClerkListResult();
                try {
                    int i = 0;
                    selectClerkListResult.errorCode = msgList.get(i++);
                    selectClerkListResult.errorMsg = msgList.get(i++);
                    if (selectClerkListResult.errorCode.equals("0")) {
                        selectClerkListResult.pageCount = msgList.get(i++);
                        // The count field is named dateCount. Rows are 8 fields each starting at
                        // index 4, so row k starts at 4 + 8k.
                        selectClerkListResult.dateCount = msgList.get(i++);
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(selectClerkListResult.dateCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            int m = (j - listStartIndex) * 8 + listStartIndex;// 每项数据8个字段
                            Clerk clerk = new Clerk();
                            clerk.dangAnID = msgList.get(m++);
                            clerk.yiMing = msgList.get(m++);
                            clerk.xingMing = msgList.get(m++);
                            clerk.yuanGongBianHao = msgList.get(m++);
                            clerk.retain1 = msgList.get(m++);
                            clerk.retain2 = msgList.get(m++);
                            clerk.retain3 = msgList.get(m++);
                            clerk.retain4 = msgList.get(m++);
                            selectClerkListResult.clerkList.add(clerk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectClerkListListener.onResult(selectClerkListResult);
                break;
            case DataCenter.rtGetCSID:
                GetCSIDResult getCSIDResult = new GetCSIDResult();
                try {
                    int i = 0;
                    getCSIDResult.errorCode = msgList.get(i++);
                    getCSIDResult.errorMsg = msgList.get(i++);
                    int msgListSize = msgList.size();
                    // The error code is not consulted here. With at least four entries the ID and
                    // name are read from indexes 2 and 3; otherwise they stay unset.
                    if (msgListSize > 3) {
                        getCSIDResult.csID = msgList.get(i++);
                        getCSIDResult.csName = msgList.get(i++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCSIDListener.onResult(getCSIDResult);
                break;
            case DataCenter.rtGetStoreWineMainByOpenid:
                GetStoreWineMainByOpenidResult getStoreWineMainByOpenidResult =
                        new GetStoreWineMainByOpenidResult();
                try {
                    int i = 0;
                    getStoreWineMainByOpenidResult.errorCode = msgList.get(i++);
                    getStoreWineMainByOpenidResult.errorMsg = msgList.get(i++);
                    int msgListSize = msgList.size();
                    // As in the case above, the error code is ignored; guest name and phone are
                    // read from indexes 2 and 3 only when the list has at least four entries.
                    if (msgListSize > 3) {
                        getStoreWineMainByOpenidResult.guestName = msgList.get(i++);
                        getStoreWineMainByOpenidResult.guestPhone = msgList.get(i++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getStoreWineMainByOpenidListener.onResult(getStoreWineMainByOpenidResult);
                break;
            case DataCenter.rtGetCanStoreWineList:
                GetCanStoreWineListResult getCanStoreWineListResult =
                        new GetCanStoreWineListResult();
                try {
                    int i = 0;
                    getCanStoreWineListResult.errorCode = msgList.get(i++);
                    getCanStoreWineListResult.errorMsg = msgList.get(i++);
                    if (getCanStoreWineListResult.errorCode.equals("0")) {
                        // Three header fields put the first wine row at index 5, so row k starts
                        // at 5 + 8k.
                        getCanStoreWineListResult.curPage = msgList.get(i++);
                        getCanStoreWineListResult.pageCount = msgList.get(i++);
                        getCanStoreWineListResult.dataCount = msgList.get(i++);
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(getCanStoreWineListResult.dataCount), j = listStartIndex;
                             j < listEndIndex; j++) {
                            int m = (j - listStartIndex) * 8 + listStartIndex;// 每项数据8个字段
                            Wine w = new Wine();
                            w.foodNo = msgList.get(m++);
                            w.foodName_Cha = msgList.get(m++);
                            w.foodName_Eng = msgList.get(m++);
                            w.inputCode = msgList.get(m++);
                            w.limitDays = msgList.get(m++);
                            w.limitDaysOfOpen = msgList.get(m++);
                            w.retain1 = msgList.get(m++);
                            w.retain2 = msgList.get(m++);
                            getCanStoreWineListResult.wineList.add(w);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCanStoreWineListListener.onResult(getCanStoreWineListResult);
                break;
            case DataCenter.rtImproveWxStore:
                // This case and the next pass the raw list through without parsing, so the
                // listener reads the error code itself.
                improveWxStoreListListener.onResult(msgList);
                break;
            case DataCenter.rtResumeWine:
                resumeWineListener.onResult(msgList);
                break;
            case DataCenter.rtWXPayErCode:
                NetPayErCodeResult wxPayErCodeResult = new NetPayErCodeResult();
                try {
                    int i = 0;
                    wxPayErCodeResult.errorCode = msgList.get(i++);
                    wxPayErCodeResult.errorMsg = msgList.get(i++);
                    // The order number and QR code text are read only on success, from indexes 2
                    // and 3.
                    if (wxPayErCodeResult.errorCode.equals("0")) {
                        wxPayErCodeResult.orderNo = msgList.get(i++);
                        wxPayErCodeResult.qrCode = msgList.get(i++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wxPayErCodeListener.onResult(wxPayErCodeResult);
                break;
            // Parsed exactly like the WeChat case but delivered to the Alipay slot.
            case DataCenter.rtALiPayErCode:
                NetPayErCodeResult aliPayErCodeResult = new NetPayErCodeResult();
                try {
                    int i = 0;
                    aliPayErCodeResult.errorCode = msgList.get(i++);
                    aliPayErCodeResult.errorMsg = msgList.get(i++);
                    if (aliPayErCodeResult.errorCode.equals("0")) {
                        aliPayErCodeResult.orderNo = msgList.get(i++);
                        aliPayErCodeResult.qrCode = msgList.get(i++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aliPayErCodeListener.onResult(aliPayErCodeResult);
                break;
            case DataCenter.rtWXPayState:
                NetPayStateResult wxPayStateResult = new NetPayStateResult();
                try {
                    // Only entry 0 matters. On an empty list the get throws, paySuccess stays as
                    // the new result starts it, and the listener is still called.
                    String errorCode = msgList.get(0);
                    if (errorCode.equals("0")) {
                        wxPayStateResult.paySuccess = true;
                    } else {
                        wxPayStateResult.paySuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wxPayStateListener.onResult(wxPayStateResult);
                break;
            case DataCenter.rtALiPayState:
                NetPayStateResult aliPayStateResult = new NetPayStateResult();
                try {
                    String errorCode = msgList.get(0);
                    if (errorCode.equals("0")) {
                        aliPayStateResult.paySuccess = true;
                    } else {
                        aliPayStateResult.paySuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aliPayStateListener.onResult(aliPayStateResult);
                break;
            // These five codes share one slot and pass the raw list, so the listener cannot tell
            // from its argument which code answered.
            case DataCenter.rtConfirmInputFood:// 确认点菜
                confirmInputFoodListener.onResult(msgList);
                break;
            case DataCenter.rtRoomSettleConfirmNetPay:// 结算同时 网络支付 通联等
                confirmInputFoodListener.onResult(msgList);
                break;
            case DataCenter.rtConfirmInputFoodNetPay: // 确认点菜，同时网络支付
                confirmInputFoodListener.onResult(msgList);
                break;
            case DataCenter.rtConfirmInputFoodAndPay: // 确认点菜，同时微信、支付宝支付
                confirmInputFoodListener.onResult(msgList);
                break;
            case DataCenter.rtRoomSettleConfirmAndPay: // 结算，同时发起微信、支付宝支付
                confirmInputFoodListener.onResult(msgList);
                break;
            // Lead-room, cancel and clear-room replies go to their own listeners as raw lists.
            case DataCenter.rtLeadRoom:
                daiWeiListener.onResult(msgList);
                break;
            case DataCenter.rtCancelLeadRoom:
                cancelDaiWeiListener.onResult(msgList);
                break;
            case DataCenter.rtPleaseClearRoom:
                clearRoomListener.onResult(msgList);
                break;
            case DataCenter.rtVipSendPassWord:
                VipSendPassWordResult vipSendPassWordResult = new VipSendPassWordResult();
                try {
                    // The size is taken once so that each optional field can be checked before it
                    // is read.
                    int i = 0, msgListSize = msgList.size();
                    vipSendPassWordResult.errorCode = msgList.get(i++);
                    vipSendPassWordResult.errorMsg = msgList.get(i++);
                    if (vipSendPassWordResult.errorCode.equals("0")) {
                        // The VIP ID and name are optional even on success. A reply with only code
                        // and message gives a successful result with both fields unset.
                        if (i < msgListSize) {
                            vipSendPassWordResult.vipID = msgList.get(i++);
                        }
                        if (i < msgListSize) {
                            vipSendPassWordResult.vipName = msgList.get(i++);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vipSendPassWordListener.onResult(vipSendPassWordResult);
                break;
            case DataCenter.rtGetVipInfo:
                GetVipInfoResult getVipInfoResult = new GetVipInfoResult();
                try {
                    int i = 0;
                    getVipInfoResult.errorCode = msgList.get(i++);
                    getVipInfoResult.errorMsg = msgList.get(i++);
                    // On success 39 fields are read in fixed order from index 2, so a complete
                    // reply has at least 41 entries.
                    if (getVipInfoResult.errorCode.equals("0")) {
                        getVipInfoResult.VIPMasterID = msgList.get(i++);
                        getVipInfoResult.CardNo = msgList.get(i++);
                        getVipInfoResult.VipState = msgList.get(i++);
                        getVipInfoResult.TypeNo = msgList.get(i++);

                        getVipInfoResult.TypeName = msgList.get(i++);
                        getVipInfoResult.GuestName = msgList.get(i++);
                        getVipInfoResult.SaleClerkName = msgList.get(i++);
                        getVipInfoResult.MobileNo = msgList.get(i++);

                        getVipInfoResult.Balance = msgList.get(i++);
                        getVipInfoResult.BalanceOfPayed = msgList.get(i++);
                        getVipInfoResult.BalanceOfPayFreeed = msgList.get(i++);
                        getVipInfoResult.TotalConsume = msgList.get(i++);

                        getVipInfoResult.JiFenYuE_BaoFang = msgList.get(i++);
                        getVipInfoResult.JiFenYuE_JiuBa = msgList.get(i++);
                        getVipInfoResult.JiFenYuE_FangFei = msgList.get(i++);
                        getVipInfoResult.JiFenYuE_ChaoShi = msgList.get(i++);

                        getVipInfoResult.JiFenYuE_ZiZhuCan = msgList.get(i++);
                        getVipInfoResult.JiFenYuE_ChongZhi = msgList.get(i++);
                        getVipInfoResult.JiFenYuE_Zong = msgList.get(i++);
                        getVipInfoResult.KaZengJiFen = msgList.get(i++);

                        getVipInfoResult.KaZengJiTiCheng = msgList.get(i++);
                        getVipInfoResult.DiscountNeedPassWord = msgList.get(i++);
                        getVipInfoResult.PayNeedPassWord = msgList.get(i++);
                        getVipInfoResult.DuiHuanNeedPassWord = msgList.get(i++);

                        getVipInfoResult.PassWordMode = msgList.get(i++);
                        getVipInfoResult.LimitEndDate = msgList.get(i++);
                        getVipInfoResult.KaZengLimitEndDate = msgList.get(i++);
                        getVipInfoResult.EndDate = msgList.get(i++);

                        getVipInfoResult.KaZengEndDate = msgList.get(i++);
                        getVipInfoResult.Birthday = msgList.get(i++);
                        getVipInfoResult.SaleBranchNo = msgList.get(i++);
                        getVipInfoResult.SaleBranchName = msgList.get(i++);

                        getVipInfoResult.ChongZhiXianFaKaFenDian = msgList.get(i++);
                        getVipInfoResult.CanPayServiceMoney = msgList.get(i++);
                        getVipInfoResult.DaZheBuXiaZhang = msgList.get(i++);
                        getVipInfoResult.KaZengKeDiXiaoFei = msgList.get(i++);

                        getVipInfoResult.KaZengKeDiFangFei = msgList.get(i++);
                        getVipInfoResult.FangFeiXianKouKaZeng = msgList.get(i++);
                        getVipInfoResult.PassWord = msgList.get(i++);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getVipInfoListener.onResult(getVipInfoResult);
                break;

            case DataCenter.rtGetFoodBrowseItem:
                GetFoodBrowseItemResult getFoodBrowseItemResult = new GetFoodBrowseItemResult();
                try {
                    int i = 0;
                    getFoodBrowseItemResult.errorCode = msgList.get(i++);
                    getFoodBrowseItemResult.errorMsg = msgList.get(i++);
                    if (getFoodBrowseItemResult.errorCode.equals("0")) {
                        getFoodBrowseItemResult.dataCount = msgList.get(i++);
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(getFoodBrowseItemResult.dataCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            FoodBrowseItem foodBrowseItem = new FoodBrowseItem();
                            // Items take three fields each after the single dataCount header at
                            // index 2, so item k begins at 3 + 3k.
                            int m = (j - listStartIndex) * 3 + listStartIndex;
                            foodBrowseItem.FBI_ID = msgList.get(m++);
                            foodBrowseItem.FBI_Name = msgList.get(m++);
                            foodBrowseItem.FBI_ImageModifTime = msgList.get(m++);
                            getFoodBrowseItemResult.foodBrowseItemList.add(foodBrowseItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getFoodBrowserItemListener.onResult(getFoodBrowseItemResult);
                break;
            case DataCenter.rtGetFoodBrowseDetail:
                GetFoodBrowseDetailResult getFoodBrowseDetailResult = new GetFoodBrowseDetailResult();
                try {
                    int i = 0;
                    getFoodBrowseDetailResult.errorCode = msgList.get(i++);
                    getFoodBrowseDetailResult.errorMsg = msgList.get(i++);
                    if (getFoodBrowseDetailResult.errorCode.equals("0")) {
                        getFoodBrowseDetailResult.dataCount = msgList.get(i++);
                        Food food = null;
                        // Here j only counts foods. Fields are read through i, which keeps
                        // advancing, so each food takes the next 12 entries. Example: dataCount 2
                        // reads indexes 3 to 14 and 15 to 26.
                        for (int listStartIndex = i, listEndIndex = i + Integer
                                .parseInt(getFoodBrowseDetailResult.dataCount), j = listStartIndex; j <
                                     listEndIndex; j++) {
                            food = new Food();
                            food.foodNo = msgList.get(i++);
                            food.foodName_Cha = msgList.get(i++);
                            food.foodIfUsed = msgList.get(i++);
                            food.foodPrice = msgList.get(i++);
                            food.foodMonad = msgList.get(i++);
                            food.foodStand = msgList.get(i++);
                            food.foodLimitFree = msgList.get(i++);
                            food.ifPack = msgList.get(i++);
                            food.ifFlowerItem = msgList.get(i++);
                            food.addInfoNo1 = msgList.get(i++);
                            food.addInfoNo2 = msgList.get(i++);
                            food.foodImageModifyTime = msgList.get(i++);
                            getFoodBrowseDetailResult.foodList.add(food);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getFoodBrowseDetailListener.onResult(getFoodBrowseDetailResult);
                break;
            // Replies whose code has no case are dropped without a callback.
            default:
                break;
        }
    }

    /*********************************************
     * 回调接口定义
     **********************************************************************/

    // 大厅绑定
    public interface HallBoundListener {
        /**
         * Receives the hall-binding result, whose type and region lists each start with an "all"
         * entry.
         */
        public void onResult(HallBoundResult result);
    }

    // 刷新房间状态
    public interface RoomStateOfRefreshListener {
        /**
         * Receives one page of room states, with rooms split out by list length.
         */
        public void onResult(RoomStateOfRefreshResult result);
    }

    // 获取房间详细信息
    public interface RoomStateAndInfoListener {
        /**
         * Receives the detailed state of a single room.
         */
        public void onResult(RoomStateAndInfoResult result);
    }

    // 风台消费
    public interface BillInfoListener {
        /**
         * Receives the bill header and its rows, counted from list length.
         */
        public void onResult(BillInfoResult result);
    }

    // 菜名大类列表
    public interface FoodTypeListener {
        /**
         * Receives the food type rows of the requested page.
         */
        public void onResult(FoodTypeResult result);
    }

    // 菜名列表
    public interface FoodListListener {
        /**
         * Receives the food rows of the requested page.
         */
        public void onResult(FoodListResult result);
    }

    // 附加信息列表
    public interface AddInfoOfFoodListener {
        /**
         * Receives the list of names, which carries no error code.
         */
        public void onResult(AddInfoOfFoodResult result);
    }

    // 选菜
    public interface SelectFoodListener {
        /**
         * Receives the selected rows, each stamped with the reply's groupID.
         */
        public void onResult(SelectFoodResult result);
    }

    // 套餐信息
    public interface PackChildListener {
        /**
         * Called for both packChild and autoFreeFood replies; setNote and price are filled only on
         * auto-free replies.
         */
        public void onResult(PackChildResult result);
    }

    // 确认点菜
    public interface ConfirmInputFoodListener {
        /**
         * Receives the raw reply list for all five confirm and settle codes.
         */
        public void onResult(List<String> result);
    }

    // 查询员工
    public interface GetClerkInfoListener {
        /**
         * Receives the clerk's details; a successful result has also been copied into PubVariable.
         */
        public void onResult(GetClerkInfoResult result);
    }

    // 员工查询
    public interface SelectClerkListListener {
        /**
         * Receives the clerk rows of the requested page.
         */
        public void onResult(SelectClerkListResult result);
    }

    // 查询会话权限ID和备注
    public interface GetCSIDListener {
        /**
         * Receives the ID and name, which are set only when the reply has at least four entries.
         */
        void onResult(GetCSIDResult result);
    }

    // 根据微信openid查询存酒信息
    public interface GetStoreWineMainByOpenidListener {
        /**
         * Receives the guest name and phone, which are set only when the reply has at least four
         * entries.
         */
        void onResult(GetStoreWineMainByOpenidResult result);
    }

    // 获取可开瓶的酒水列表
    public interface GetCanStoreWineListListener {
        /**
         * Receives the wine rows of the requested page.
         */
        void onResult(GetCanStoreWineListResult result);
    }

    // 完善微信开瓶人信息
    public interface ImproveWxStoreListListener {
        /**
         * Receives the raw reply list.
         */
        void onResult(List<String> result);
    }

    // 恢复消费
    public interface ResumeWineListener {
        /**
         * Receives the raw reply list.
         */
        void onResult(List<String> result);
    }

    // 网络支付取二维码
    public interface NetPayErCodeListener {
        /**
         * Used by both the WeChat and the Alipay QR code slots.
         */
        void onResult(NetPayErCodeResult result);
    }

    // 网络支付轮训支付状态
    public interface NetPayStateListener {
        /**
         * Used by both the WeChat and the Alipay payment status slots; paySuccess reflects only
         * the reply's first entry.
         */
        void onResult(NetPayStateResult result);
    }

    // 请速带位
    public interface DaiWeiListener {
        /**
         * Receives the raw reply list.
         */
        void onResult(List<String> result);
    }

    // 取消带位
    public interface CancelDaiWeiListener {
        /**
         * Receives the raw reply list.
         */
        void onResult(List<String> result);
    }

    // 请速清理
    public interface ClearRoomListener {
        /**
         * Receives the raw reply list.
         */
        void onResult(List<String> result);
    }

    // vip 发送验证码
    public interface VipSendPassWordListener {
        /**
         * Receives the result, in which the VIP ID and name may be unset even on success.
         */
        void onResult(VipSendPassWordResult result);
    }

    // vip 获取vip信息
    public interface GetVipInfoListener {
        /**
         * Receives the VIP's details, filled only when the error code is "0".
         */
        void onResult(GetVipInfoResult result);
    }

    public interface GetFoodBrowserItemListener {
       /**
        * Receives the browse items, three fields each.
        */
       void onResult(GetFoodBrowseItemResult result);
    }

    public interface GetFoodBrowseDetailListener {
       /**
        * Receives the browse foods, twelve fields each.
        */
       void onResult(GetFoodBrowseDetailResult result);
    }
}

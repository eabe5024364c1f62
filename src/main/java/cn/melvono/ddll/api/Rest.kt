/*
 * Describes, for Retrofit, the HTTP calls the app makes for restaurants, boards, catering orders,
 * dishes, discounts, payments and printing. Each method maps to one path relative to the Retrofit
 * base URL and returns an RxJava Observable of BaseRequest wrapping a typed payload, so callers
 * subscribe to run the request and unwrap the BaseRequest themselves. Fixed arguments go through
 * @Query, while open-ended ones use @QueryMap, where every map entry becomes one query parameter
 * and the caller must supply the right keys. All calls but restaurantList use GET, and only the
 * two plan lookups add a header.
 */
package cn.melvono.ddll.api

import cn.melvono.ddll.model.AddCaterOrderResult
import cn.melvono.ddll.model.BoardListInfo
import cn.melvono.ddll.model.BusinessChoice
import cn.melvono.ddll.model.CampsInfo
import cn.melvono.ddll.model.CancelInfo
import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll.model.CompanyDiscount
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll.model.DishBookingList
import cn.melvono.ddll.model.DishDetail
import cn.melvono.ddll.model.DishInfo
import cn.melvono.ddll.model.DishesPrice
import cn.melvono.ddll.model.EmployeeList
import cn.melvono.ddll.model.FoodOrderList
import cn.melvono.ddll.model.OpenDeskInfo
import cn.melvono.ddll.model.OperationLogs
import cn.melvono.ddll.model.OrderList
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll.model.PayChannel
import cn.melvono.ddll.model.PayStatus
import cn.melvono.ddll.model.PaymentResult
import cn.melvono.ddll.model.Printers
import cn.melvono.ddll.model.RelativeOrderList
import cn.melvono.ddll.model.RestaurantList
import cn.melvono.ddll.model.SellClear
import cn.melvono.ddll.model.SubDiscount
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.network.model.base.BaseRequest
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation from these annotations, and the interface itself holds no
 * state. A Kotlin default value on a parameter applies only when the caller leaves that argument
 * out.
 */
interface Rest {

    /*获取营业点列表*/
    @POST("restaurant/list")
    fun restaurantList(): Observable<BaseRequest<RestaurantList>>

    /**
     * Sends newCampId under the query name campId. The payload is BaseRequest<Any>, so callers get
     * no parsed body type.
     */
    @GET("homepage/changeCamp")
    fun toggleCamp(@Query("campId") newCampId: String): Observable<BaseRequest<Any>>

    /*表单列表*/
    @GET("board/list")
    fun getBoardList(@Query("date") date: String
                     , @Query("restId") restId: String
                     , @Query("state") state: String? = null
                     , @Query("areaId") areaId: String? = null): Observable<BaseRequest<BoardListInfo>>

    /*获取营业点列表*/
    @GET("user/getPersonalInfoInNetwork")
    fun getCampList(): Observable<BaseRequest<CampsInfo>>

    /*用户标签*/
    @GET("user/getChannels")
    fun getCustomerOrigin(@Query("isAll") isAll: Boolean = false
                          , @Query("type") type: Int = 2): Observable<BaseRequest<CustomerOrigin>>

    /*获取该营业点打印机列表*/
    @GET("printer/printers")
    fun getPrinters(@Query("nodeId") nodeId: Int
                    , @Query("operationId") opterationId: Int
                    , @Query("subOrderId") subOrderId: Int
                    , @Query("type") type: Int = 1): Observable<BaseRequest<Printers>>

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type. Each entry
     * becomes one query parameter, for example {restId=3} becomes ?restId=3, and Retrofit rejects
     * a null key or value.
     */
    @GET("board/openBoard")
    fun openBoard(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<OpenDeskInfo>>

    /**
     * Uses the same query-map shape as openBoard, but any Map is accepted, and the reply carries
     * no typed payload.
     */
    @GET("board/closeBoard")
    fun closeBoard(@QueryMap params: Map<String, String>): Observable<BaseRequest<Any>>

    /*查询菜单*/
    @GET("catering/getMenu")
    fun getMenu(@Query("restId") restId: String): Observable<BaseRequest<DishInfo>>

    /**
     * Hits the same user/getChannels path as getCustomerOrigin. Here every parameter, including
     * isAll and type, comes from the caller's map, with no defaults applied.
     */
    @GET("user/getChannels")
    fun getPayChannels(@QueryMap params: Map<String, String>): Observable<BaseRequest<PayChannel>>

    /*批量修改菜品库存数量*/
    @GET("dish/updateSellClearNum")
    fun updateSellClearNum(@Query("dishId") dishIds: String
                           , @Query("oprType") type: Int
                           , @Query("sellClearNum") num: Int): Observable<BaseRequest<Any>>

    /**
     * Everything the request carries is in params, because this method adds nothing of its own,
     * and the reply is untyped.
     */
    @GET("dish/dishOpr")
    fun dishOpr(@QueryMap params: Map<String, String>): Observable<BaseRequest<Any>>

    /**
     * Returns the same FoodOrderList type as getFoodOrder and searchFoodOrder, so code that reads
     * that type can serve all three.
     */
    @GET("catering/getBoardOrderList")
    fun getBoardOrderList(@QueryMap params: Map<String, String>): Observable<BaseRequest<FoodOrderList>>

    /*开台接口*/
    @GET("catering/addOrder")
    fun addCaterOrder(@QueryMap params: Map<String, String>): Observable<BaseRequest<AddCaterOrderResult>>

    /*修改渠道信息*/
    @GET("catering/modifyChannel")
    fun modifyInfo(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<AutoSendBack>>

    /*修改餐饮订单信息*/
    @GET("catering/modifyOrderInfo")
    fun modifyCaterOrderInfo(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<Any>>

    /*修改订单折扣*/
    @GET("order/modifyCaterOrderDiscount")
    fun modifyCaterOrderDiscount(@Query("caterOrderId") caterOrderId: Int
                                 , @Query("discount") discount: Double
                                 , @Query("autoSendBack") auto: Boolean): Observable<BaseRequest<AutoSendBack>>

    /*计算菜品价格*/
    @GET("catering/calculate")
    fun getFoodsPrice(@QueryMap params: Map<String, String>): Observable<BaseRequest<DishesPrice>>

    /*确认账单*/
    @GET("order/confirmOrder")
    fun confirmOrder(@Query("caterOrderId") caterOrderId: Int, @Query("type") type: Int): Observable<BaseRequest<Any>>

    /**
     * Replies with AutoSendBack, the same payload type as modifyInfo and modifyCaterOrderDiscount,
     * rather than an untyped body.
     */
    @GET("order/cancel")
    fun cancelOrder(@QueryMap params: Map<String, String>): Observable<BaseRequest<AutoSendBack>>

    /*订单支付*/
    @GET("order/addOrderPayment")
    fun addOrderPayment(@QueryMap params: Map<String, String>): Observable<BaseRequest<PaymentResult>>

    /*取消订单退款信息*/
    @GET("order/refund4AllOrder")
    fun getRefundInfo(@Query("orderId") orderId: Int, @Query("orderType") orderType: Int): Observable<BaseRequest<CancelInfo>>

    /*订单操作记录*/
    @GET("printer/getCaterOrderOperationLogs")
    fun getOperationLogs(@Query("restId") restId: Int, @Query("caterOrderId") caterOrderId: Int)
            : Observable<BaseRequest<OperationLogs>>

    /**
     * All filters and ids come from params. An empty map sends the bare path with no query string.
     */
    @GET("order/list")
    fun getOrderList(@QueryMap params: Map<String, String>): Observable<BaseRequest<OrderList>>

    /*沽清菜单*/
    @GET("dish/getSellClearMenu")
    fun getSellClearMenu(@QueryMap params: Map<String, String>): Observable<BaseRequest<SellClear>>

    /*单位合同*/
    @GET("contractCompany/query")
    fun getBusinessChoice(@QueryMap params: Map<String, String>): Observable<BaseRequest<BusinessChoice>>

    /*单位合同折扣*/
    @GET("contractCompany/getContractDiscount")
    fun getCompanyDiscount(@QueryMap params: Map<String, String>): Observable<BaseRequest<CompanyDiscount>>

    /**
     * Adds the static header named context with value vip to each request. Only this method and
     * getVipDiscount carry it.
     */
    @GET("quickDiscount/getDiscountPlan")
    @Headers("context:vip")
    fun getDiscountPlan(@QueryMap params: Map<String, String>): Observable<BaseRequest<SubDiscount>>

    /**
     * Shares the context: vip header with getDiscountPlan. Its query comes wholly from params, and
     * its reply decodes as VipPlanInfo.
     */
    @GET("vipUser/getVipPlan")
    @Headers("context:vip")
    fun getVipDiscount(@QueryMap params: Map<String, String>): Observable<BaseRequest<VipPlanInfo>>

    /**
     * Needs a HashMap rather than any Map, and sends its change as GET query parameters. The reply
     * has no typed payload.
     */
    @GET("quickDiscount/change")
    fun modifyQuickDiscount(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<Any>>

    /*打印*/
    @GET("printer/print")
    fun print(@Query("restId") restId: Int
              , @Query("caterOrderId") caterOrderId: Int
              , @Query("operationId") opterationId: Int
              , @Query("printerIds") printerIds: String): Observable<BaseRequest<Any>>

    /*开台记录*/
    @GET("board/getOpenBoardRecords")
    fun getOpenDeskRecords(@Query("boardId") boardId: Int): Observable<BaseRequest<OpenDeskInfo>>

    /**
     * 查询支付状态
     */
    @GET("cashier/getPayStatus")
    fun getPayStatus(@Query("tradeNum") tradeNum: String): Observable<BaseRequest<PayStatus>>

    /**
     * The remark travels as a query parameter, which Retrofit URL-encodes before sending.
     */
    @GET("order/modifyCaterOrderRemark")
    fun modifyCaterOrderRemark(@Query("caterOrderId") caterOrderId: Int
                               , @Query("remark") remark: String): Observable<BaseRequest<Any>>

    /**
     * A dish line is picked by the pair caterOrderId and serviceId. Both are non-null Ints, so
     * neither can be left out.
     */
    @GET("catering/getDishDetail")
    fun getDishDetail(@Query("caterOrderId") caterOrderId: Int
                      , @Query("serviceId") serviceId: Int): Observable<BaseRequest<DishDetail>>

    /**
     * The Kotlin parameter is orderId, but it is sent under the query name caterOrderId.
     */
    @GET("catering/getCaterOrderDetail")
    fun getCaterOrderDetail(@Query("caterOrderId") orderId: Int): Observable<BaseRequest<CaterOrderDetail>>

    /**
     * Uses the same caterOrderId and serviceId pair as getDishDetail to pick the dish, then sends
     * rk under the name remark.
     */
    @GET("catering/modifyDishRemark")
    fun modifyCaterDishRemark(@Query("caterOrderId") caterOrderId: Int
                              , @Query("serviceId") serviceId: Int
                              , @Query("remark") rk: String): Observable<BaseRequest<Any>>

    @GET("orderTemp/orderTempLosses")
    fun orderTempLosses(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<Any>>

    /**
     * Differs from searchFoodOrder in path and in accepting any Map instead of a HashMap. Both
     * decode to FoodOrderList.
     */
    @GET("catering/getFoodOrderListApp")
    fun getFoodOrder(@QueryMap params: Map<String, String>): Observable<BaseRequest<FoodOrderList>>

    /**
     * Search values go in params, and Retrofit URL-encodes each value before sending.
     */
    @GET("catering/searchFoodOrderApp")
    fun searchFoodOrder(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<FoodOrderList>>

    /**
     * Sends date unchanged as the caller's string. Here restId is an Int, while getMenu and
     * getBoardList send it as a String.
     */
    @GET("catering/dishesAccounting")
    fun dishesAccounting(@Query("date") date: String
                         , @Query("restId") restId: Int): Observable<BaseRequest<DishBookingList>>

    /**
     * Takes the orderId and orderType pair that getRefundInfo also sends, rather than
     * caterOrderId.
     */
    @GET("order/resettleCaterOrder")
    fun resettleCaterOrder(@Query("orderId") orderId: Int, @Query("orderType") orderType: Int): Observable<BaseRequest<Any>>

    @GET("catering/selectBoards")
    fun selectBoards(@QueryMap params: Map<String, String>): Observable<BaseRequest<Any>>

    /**
     * A fixed two-parameter call in which caterOrderId and restId are both sent as plain Int query
     * values.
     */
    @GET("board/openBoardAndCook")
    fun openBoardAndCook(@Query("caterOrderId") caterOrderId: Int
                         , @Query("restId") restId: Int): Observable<BaseRequest<Any>>

    /**
     * Decodes to RelativeOrderList, unlike the OrderList from getOrderList, and needs a HashMap
     * argument.
     */
    @GET("order/searchOrder")
    fun getSearchList(@QueryMap params: HashMap<String, String>): Observable<BaseRequest<RelativeOrderList>>

    @GET("user/getEmployeeList")
    fun getEmployeeList(@QueryMap params: Map<String, String>): Observable<BaseRequest<EmployeeList>>

    /**
     * Decodes to OrderPayment, while addOrderPayment decodes to PaymentResult. The query comes
     * wholly from params.
     */
    @GET("order/getOrderPayment")
    fun getOrderPayment(@QueryMap params: Map<String, String>): Observable<BaseRequest<OrderPayment>>
}

/*
 * Each read asks NetClient for the service; restApi goes through getRestApi.
 */
package cn.melvono.ddll.utils

import cn.melvono.ddll.api.Commons
import cn.melvono.ddll.api.Rest
import com.order.network.client.NetClient

val commonsApi: Commons get() = NetClient.instance.get(Commons::class.java)

val restApi: Rest get() = getRestApi()

/*
 * Asks NetClient for the Rest service on every call.
 */
package cn.melvono.ddll.utils

import cn.melvono.ddll.api.Rest
import com.order.network.client.NetClient

fun getRestApi(): Rest = NetClient.instance.get(Rest::class.java)

/*
 * CallbackHub wraps one target object and implements several callback interfaces, and each
 * overridden method casts target to the type it expects. Only the methods that match the object a
 * constructor stored can run without a ClassCastException. Menu callbacks pass item selection,
 * menu closing and submenu opening on to toolbar or handler listeners. Popup hover callbacks
 * schedule or cancel a submenu change on the popup's handler. The remaining methods send
 * TelemetryData through a parcel transaction, continue an app set ID task with retries or fixed
 * errors, and forward analytics events.
 */
package app.menu.callback

import android.os.Parcel
import android.os.SystemClock
import android.view.MenuItem

import androidx.appcompat.app.C_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.measurement.internal.s0
import com.google.android.gms.tasks.Task
import com.usercentrics.sdk.L_2
import com.usercentrics.sdk.UsercentricsAnalyticsEventType

import j1.r_2

import java.util.ArrayList

import app.menu.callback.e_2
import app.menu.callback.i_2

import m.E_2
import m.j_2
import m.l_2
import m.n_2
import m.x_2

import n.G0_2
import n.m_2

class CallbackHub :
    r_2,
    G0_2,
    m3.a_2,
    x_2,
    j_2,
    m_2,
    I1.a_2 {
    /**
     * Set once by whichever constructor ran; the trie constructor stores its root node here.
     */
    @JvmField
    val target: Any?

    constructor(usercentricsSDK: L_2) {
        target = usercentricsSDK
    }

    constructor(target: Any?) {
        this.target = target
    }

    // Builds a character trie: each entry's string is a path from the root, its last node holds the entry.
    constructor(list: ArrayList<*>) {
        target = l4.f_2(this)
        for (item in list) {
            // Each list element must be an l4.a_2, or the cast throws. For example, entries "ab"
            // and "ac" share the child for 'a' and then branch into two children. An empty string
            // leaves the walk at the root, so the root's b is set.
            val emoji = item as l4.a_2
            var node = target as l4.f_2
            for (c in emoji.e.toCharArray()) {
                // A child is created only when none exists for this character, so entries with
                // shared prefixes reuse the same path.
                if (!node.a.containsKey(c)) {
                    node.a.put(c, l4.f_2(node.c))
                }
                node = node.a.get(c) as l4.f_2
            }
            // When two entries have the same string, the later one overwrites b and wins.
            node.b = emoji
        }
    }

    override fun b(
        menu: l_2?,
        menuItem: MenuItem,
    ): Boolean {
        val listener = (target as ActionMenuView).M
        // With no M listener set, nothing is tried and the selection reports false.
        if (listener != null) {
            val toolbar = (listener as CallbackHub).target as Toolbar
            val iterator = toolbar.S.b.iterator()
            if (iterator.hasNext()) {
                throw androidx.privacysandbox.ads.adservices.java.internal.a_2.f(iterator)
            }
            val toolbarListener = toolbar.U
            // True is returned only when the toolbar listener's chain handles the item; otherwise
            // control falls through to false.
            if (toolbarListener != null && (toolbarListener as C_2).a.b.a.onMenuItemSelected(0, menuItem)) {
                return true
            }
        }
        return false
    }

    override fun e(menu: l_2?) {
        (target as ActionMenuView).H?.e(menu)
    }

    override fun accept(
        client: Any?,
        completer: Any?,
    ) {
        val service = (client as i_2).getService() as e_2
        val task = completer as I1.f_2
        // The parcel is recycled in the finally block, so it is released even when transact
        // throws, and in that case task.b is never reached.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.d)
        x1.a_2.a
        val data = target as TelemetryData?
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        }
        try {
            service.c.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        task.b(null)
    }

    override fun a(
        menu: l_2?,
        allMenusAreClosing: Boolean,
    ) {
        // The E_2-specific step runs only for E_2 menus, and the close is then forwarded only if
        // the handler's i callback is set.
        if (menu is E_2) menu.z.k().c(false)
        val callback = (target as n.i_2).i
        callback?.a(menu, allMenusAreClosing)
    }

    override fun d(
        parent: l_2?,
        item: n_2?,
    ) {
        val popup = target as m.f_2
        // Removing with a null token clears every pending callback before the new one is
        // scheduled.
        popup.r.removeCallbacksAndMessages(null)
        val menus = popup.t
        val size = menus.size
        var index = 0
        // A linear search finds the entry whose b is parent, leaving -1 when no entry matches.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (parent === (menus[index] as m.e_2).b) break
            index++
        }

        if (index == -1) return

        // For example, with 3 menus and parent at index 1, menus[2] is passed on. With parent at
        // index 2, next is 3, which is not below the size, so null is passed.
        val next = index + 1
        // The post uses parent as its token, so h can cancel it by parent. It runs 200 ms after
        // the current uptime.
        popup.r.postAtTime(
            s0(6, this, if (next < menus.size) menus[next] as m.e_2 else null, item, parent),
            parent,
            SystemClock.uptimeMillis() + 200L,
        )
    }

    override fun h(
        parent: l_2?,
        item: n_2?,
    ) {
        (target as m.f_2).r.removeCallbacksAndMessages(parent)
    }

    override fun f(menu: l_2?): Boolean {
        val handler = target as n.i_2
        // The handler's own d menu is never delegated; other menus go to i, giving false when i is
        // null.
        if (menu === handler.d) return false
        (menu as E_2).A.javaClass
        handler.javaClass
        return handler.i?.f(menu) ?: false
    }

    override fun then(task: Task<*>): Any? {
        // Tasks that succeeded or for which k() holds are passed through unchanged.
        if (task.isSuccessful || task.k()) {
            return task
        } else {
            val exception = task.exception
            if (exception is ApiException) {
                return when (exception.statusCode) {
                    // Retry the request on the client's executor and hand back the new task.
                    43001, 43002, 43003, 17 -> {
                        val client = (target as v1.e_2).d as com.google.android.gms.internal.appset.b_2
                        val completion = I1.f_2()
                        client.b.execute(com.google.android.gms.internal.appset.a_2(client, completion))
                        completion.a
                    }

                    // Status codes 43000 and 15 replace the task with I1.h.d applied to a
                    // fixed-message Exception. Other codes and exceptions that are not
                    // ApiException return the original task.
                    43000 -> {
                        I1.h.d(
                            Exception("Failed to get app set ID due to an internal error. Please try again later."),
                        )
                    }

                    15 -> {
                        I1.h.d(
                            Exception("The operation to get app set ID timed out. Please try again later."),
                        )
                    }

                    else -> {
                        task
                    }
                }
            }
            return task
        }
    }

    /**
     * Works only when target was supplied as an L_2, for example through the first constructor.
     */
    override fun c(event: UsercentricsAnalyticsEventType) {
        (target as L_2).i(event)
    }
}

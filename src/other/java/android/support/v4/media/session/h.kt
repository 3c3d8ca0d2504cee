/*
 * Gathers small static helpers behind an abstract base whose one concrete method reports a view's
 * translationY as its vertical offset. The helpers cover log tags, draw-listener registration,
 * reflective static calls and serializer wrapping. They also cover header filtering, Sentry init
 * and profiling-directory checks, and a recursive view-hierarchy walk. They keep no shared state,
 * and logDebug and logError both take their tag from createLogTag.
 */
package android.support.v4.media.session

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.google.android.gms.internal.measurement.B1_2
import io.sentry.SentryLevel
import io.sentry.Z0_2
import io.sentry.android.core.V_2
import io.sentry.android.replay.t_2
import io.sentry.c2_2
import io.sentry.r_2
import io.sentry.v2_2
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.I_2
import kotlinx.serialization.internal.P_2
import kotlinx.serialization.internal.c_2
import kotlinx.serialization.internal.f0_2
import offsets.OffsetCalculator
import okhttp3.A_2
import okhttp3.x_2
import sorting.SelectorComparator
import theme.ColorPalette
import units.Dimensions

abstract class h : OffsetCalculator {
   abstract fun onStatusChanged(value: Int)

   abstract fun applyTypeface(typeface: Typeface, flag: Boolean)

   /**
    * No-op by default so subclasses override only what they need, like setEnabledFlag below.
    */
   open fun setVisibilityFlag(b: Boolean) {
   }

   open fun setEnabledFlag(b: Boolean) {
   }

   /**
    * Ignores the parent and reads only the view's own translationY.
    */
   override fun getVerticalOffset(viewGroup: ViewGroup, view: View): Float {
      return view.translationY
   }

   companion object {
      /**
       * A linear search over 1..6 returns ordinal + 1 for ordinals 0 to 5 and 1 for anything else,
       * negatives included. Example: 3 gives 4, and 6 gives 1.
       */
      @JvmStatic
      fun mapOrdinalToValue(ordinal: Int): Int {
         val values = intArrayOf(1, 2, 3, 4, 5, 6)
         val size = values.size
         var index = 0

         while (true) {
            if (index >= size) {
               return 1
            }

            val value = values[index]

            if (value - 1 == ordinal) {
               return value
            }

            ++index
         }
      }

      /**
       * Calls a method declared directly on owner, not an inherited one. Each argument's c is
       * taken as a parameter type and its d as the value, in the same order, so types and values
       * line up by index. The null receiver means only a static method can succeed; an instance
       * method fails with NullPointerException.
       */
      @JvmStatic
      @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
      operator fun invoke(owner: Class<*>, methodName: String, vararg arguments: B1_2): Any? {
         val count = arguments.size
         val parameterTypes = arrayOfNulls<Class<*>>(count)

         for (index in 0 until arguments.size) {
            parameterTypes[index] = arguments[index].c as Class<*>
         }

         val values = arrayOfNulls<Any>(count)

         for (index in 0 until arguments.size) {
            values[index] = arguments[index].d
         }

         return owner.getDeclaredMethod(methodName, *parameterTypes).invoke(null as Any?, *values)
      }

      @JvmStatic
      fun createListSerializer(elementSerializer: KSerializer<*>): c_2 {
         return c_2(elementSerializer, 0)
      }

      /**
       * Registers only on a live observer of a non-null view. An IllegalStateException is
       * swallowed, leaving the listener silently unattached.
       */
      @JvmStatic
      fun addDrawListenerSafely(view: View?, listener: ViewTreeObserver.OnDrawListener) {
         if (view != null && view.viewTreeObserver != null && view.viewTreeObserver.isAlive) {
            try {
               view.viewTreeObserver.addOnDrawListener(listener)
            } catch (e: IllegalStateException) {
            }
         }
      }

      /**
       * Keeps input order and drops only zero-length entries, so whitespace-only strings stay.
       */
      @JvmStatic
      fun filterNonEmpty(vararg elements: String): Array<String> {
         val list = ArrayList<String>()
         val size = elements.size

         for (index in 0 until size) {
            val element = elements[index]
            if (element.length > 0) {
               list.add(element)
            }
         }

         return list.toTypedArray()
      }

      /**
       * When the simple name is empty, as for anonymous classes, this falls back to the text after
       * the last dot of the full name. It then adds '{' and the identity hash in hex. Example:
       * com.x.Foo$1 appends Foo$1{ plus hex digits, while null appends null with no brace.
       */
      @JvmStatic
      fun appendSimpleClassName(obj: Any?, builder: StringBuilder) {
         if (obj == null) {
            builder.append("null")
         } else {
            var name = obj.javaClass.simpleName
            var position = name.length
            if (position > 0) {
               builder.append(name)
            } else {
               name = obj.javaClass.name
               position = name.lastIndexOf('.')
               if (position > 0) {
                  builder.append(name.substring(position + 1))
               } else {
                  builder.append(name)
               }
            }

            builder.append('{')
            builder.append(Integer.toHexString(System.identityHashCode(obj)))
         }
      }

      @JvmStatic
      fun requireNonNullWithMessage(`object`: Any?, message: String) {
         if (`object` == null) {
            throw NullPointerException(message)
         }
      }

      /**
       * Keeps only headers named in headerNames, comparing names lowercased under Locale.ROOT, and
       * preserves the original key spelling and the header map's order. Example: headerNames
       * [Content-Type] checked against content-type and X-Id keeps only content-type. The peer
       * address is looked up only when resolvePeerIp is set.
       */
      @JvmStatic
      fun createFilteredHeaders(
         networkDetails: Any,
         startTimestamp: Long?,
         resolvePeerIp: Boolean,
         networkDetailProvider: io.sentry.util.network.c_2,
         headerNames: List<String?>,
         networkDetailsAdapter: io.sentry.okhttp.c_2,
      ): V_2 {
         val peerIp = if (resolvePeerIp) networkDetailProvider.d(networkDetails) else null
         val headers: Map<*, *>
         // A non-zero a means networkDetails must be an A_2, read through r; otherwise it must be
         // an x_2, read through c. A mismatch fails the cast with ClassCastException.
         if (networkDetailsAdapter.a != 0) {
            val response: A_2 = networkDetails as A_2
            headers = io.sentry.okhttp.d_2.f(response.r)
         } else {
            val request: x_2 = networkDetails as x_2
            headers = io.sentry.okhttp.d_2.f(request.c)
         }

         val filtered = LinkedHashMap<String, String>()
         val allowedNames = HashSet<String>()
         val nameIterator = headerNames.iterator()

         while (nameIterator.hasNext()) {
            val name = nameIterator.next()
            if (name != null) {
               val lowered = name.lowercase(Locale.ROOT)
               allowedNames.add(lowered)
            }
         }

         val entryIterator = headers.entries.iterator()

         while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            val key = entry.key as String
            val loweredKey = key.lowercase(Locale.ROOT)
            if (allowedNames.contains(loweredKey)) {
               filtered.put(key, entry.value as String)
            }
         }

         return V_2(startTimestamp, peerIp, filtered, 3)
      }

      /**
       * Shares createLogTag with logError, so both test loggability against the same possibly
       * shortened tag.
       */
      @JvmStatic
      fun logDebug(context: Any?, tag: String, message: String) {
         val logTag = createLogTag(tag)
         // Formatting happens only when the tag is loggable, with context as the single format
         // argument.
         if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(message, context))
         }
      }

      @JvmStatic
      fun logError(tag: String, message: String, throwable: Exception) {
         val logTag = createLogTag(tag)
         if (Log.isLoggable(logTag, Log.ERROR)) {
            Log.e(logTag, message, throwable)
         }
      }

      /**
       * Only a zero-length string becomes null; null and every other value pass through,
       * whitespace included.
       */
      @JvmStatic
      fun emptyToNull(value: String?): String? {
         return if (value != null && value.length == 0) null else value
      }

      /**
       * Gives the bundle the loader that loaded h, which Bundle uses when unparcelling its values;
       * a null bundle is ignored.
       */
      @JvmStatic
      fun setBundleClassLoader(bundle: Bundle?) {
         if (bundle != null) {
            val classLoader = h::class.java.getClassLoader()
            bundle.setClassLoader(classLoader)
         }
      }

      /**
       * Builds a fresh drawable on each call, so callers may mutate the result without touching
       * other users.
       */
      @JvmStatic
      fun ColorPalette.createGradientDrawable(context: Context): GradientDrawable {
         val drawable = GradientDrawable()
         // A rectangle with 4dp corners and a 1dp border. A missing background falls back to -1,
         // which is opaque white.
         drawable.setShape(GradientDrawable.RECTANGLE)
         drawable.setCornerRadius(Dimensions.dpToPx(context, 4).toFloat())
         val strokeColor = borderColor
         drawable.setStroke(Dimensions.dpToPx(context, 1), strokeColor)
         val fillColor = backgroundColor
         val color: Int
         if (fillColor != null) {
            color = fillColor.toInt()
         } else {
            color = -1
         }

         drawable.setColor(color)
         return drawable
      }

      /**
       * Wraps the serializer in P_2 only when its descriptor's g() is false; otherwise it is
       * returned unchanged.
       */
      @JvmStatic
      fun makeNullable(serializer: KSerializer<*>): KSerializer<*> {
         return if (serializer.descriptor.g()) serializer else P_2(serializer)
      }

      /**
       * An already configured path is kept; otherwise sentry_profiling_traces under java.io.tmpdir
       * is used.
       */
      @JvmStatic
      fun ensureProfilingTracesDir(options: v2_2) {
         if (options.profilingTracesDirPath != null) {
            return
         }

         val directory = File(System.getProperty("java.io.tmpdir"), "sentry_profiling_traces")
         // mkdirs returns false for a directory that already exists, so the exists check keeps
         // that case from throwing. Only a directory that is neither created nor present fails.
         if (!directory.mkdirs() && !directory.exists()) {
            throw IllegalArgumentException("Creating a fallback directory for profiling failed in " + directory.getAbsolutePath())
         }

         options.profilingTracesDirPath = directory.getAbsolutePath()
      }

      /**
       * Example on API 25: the tag SchedulerInitializer makes the 29-character
       * TRuntime.SchedulerInitializer, which is cut to TRuntime.SchedulerIniti. API 26 and later
       * keep the full name.
       */
      @JvmStatic
      fun createLogTag(tag: String): String {
         // Before API 26 log tags may not be longer than 23 characters.
         if (Build.VERSION.SDK_INT < 26) {
            val prefixed = "TRuntime." + tag
            return if (prefixed.length > 23) prefixed.substring(0, 23) else prefixed
         }

         return "TRuntime." + tag
      }

      /**
       * Same guards as addDrawListenerSafely, so removal from a dead observer or a null view is
       * simply skipped.
       */
      @JvmStatic
      fun removeDrawListenerSafely(view: View?, listener: t_2) {
         if (view != null && view.viewTreeObserver != null && view.viewTreeObserver.isAlive) {
            try {
               view.viewTreeObserver.removeOnDrawListener(listener)
            } catch (e: IllegalStateException) {
            }
         }
      }

      @JvmStatic
      fun Int.Companion.initIntCompanion() {
         val serializer = I_2.a
      }

      @JvmStatic
      fun String.Companion.initStringCompanion() {
         val serializer = f0_2.a
      }

      /**
       * Throws IllegalStateException after logging an error when versionDetector.a() is true.
       * Otherwise it returns false only when a default init is done, previous options exist, force
       * init is off and the previous initPriority ordinal exceeds the new one. Example: a previous
       * ordinal of 2 and a new one of 1 give false, or true when isForceInit is set.
       */
      @JvmStatic
      fun shouldInitSentry(previousOptions: v2_2?, options: v2_2, defaultInitDone: Boolean): Boolean {
         val isAndroid = io.sentry.util.h.a
         // When io.sentry.util.h.a is false, a Z0_2 detector on options is replaced by
         // r_2(options, 1) before the check. The replacement stays on options.
         if (!isAndroid) {
            val detector = options.versionDetector
            if (detector is Z0_2) {
               options.versionDetector = r_2(options, 1)
            }
         }

         if (options.versionDetector.a()) {
            val logger = options.logger
            logger.b(SentryLevel.ERROR, "Not initializing Sentry because mixed SDK versions have been detected.")
            var link: String
            if (isAndroid) {
               link = "https://docs.sentry.io/platforms/android/troubleshooting/mixed-versions"
            } else {
               link = "https://docs.sentry.io/platforms/java/troubleshooting/mixed-versions"
            }
            throw IllegalStateException(
               "Sentry SDK has detected a mix of versions. This is not supported and likely leads to crashes. Please always use the same version of all SDK modules (dependencies). See $link for more details."
            )
         } else {
            return if (defaultInitDone && previousOptions != null && !options.isForceInit && previousOptions.initPriority.ordinal > options.initPriority.ordinal) {
               false
            } else {
               true
            }
         }
      }

      /**
       * Returns a new list ordered by SelectorComparator over the strings that selector yields.
       * sortedWith is stable, so items with equal keys keep their input order.
       */
      @JvmStatic
      fun <T> sortedByCaseInsensitive(iterable: Iterable<T>, selector: Function1<T, String>): List<T> {
         return iterable.sortedWith(SelectorComparator(selector))
      }

      /**
       * Walks the tree depth first, descending only into ViewGroups, and a true a_2.b stops
       * descent below that group. Each non-null child gets a node from com.google.firebase.b_2.m
       * and then its own walk. The group's nodes are stored on parent.g only after the loop, and a
       * childless group leaves parent.g untouched.
       */
      @JvmStatic
      fun collectViewHierarchy(
         v: View,
         parent: io.sentry.android.replay.viewhierarchy.g_2,
         options: c2_2,
         logger: io.sentry.P_2,
         maskableViews: ArrayList<io.sentry.android.replay.viewhierarchy.g_2>?,
      ) {
         if (v is ViewGroup) {
            if (!io.sentry.android.replay.viewhierarchy.a_2.b(v, parent, options, logger)) {
               val childCount = v.childCount
               if (childCount != 0) {
                  val children = ArrayList<io.sentry.android.replay.viewhierarchy.g_2>(childCount)

                  for (index in 0 until childCount) {
                     val child = v.getChildAt(index)
                     if (child != null) {
                        val node: io.sentry.android.replay.viewhierarchy.g_2 = com.google.firebase.b_2.m(child, parent, options)
                        children.add(node)
                        // Each e_2 node whose e is true is collected before its descendants, in
                        // pre-order; a null maskableViews turns collection off.
                        if (maskableViews != null && node is io.sentry.android.replay.viewhierarchy.e_2 && node.e) {
                           maskableViews.add(node)
                        }

                        collectViewHierarchy(child, node, options, logger, maskableViews)
                     }
                  }

                  parent.g = children
               }
            }
         }
      }
   }
}

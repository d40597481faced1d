/*
 * An all-purpose holder: its mode field decides what the untyped slots first and second mean, and
 * which interface method applies. With two Hashtables it is a case-insensitive map, where second
 * maps lowercased keys to their stored spelling and first maps that spelling to the value. With
 * QueueNode links it is a synchronized queue, with first as the head and second as the tail. In
 * other modes the slots hold a log level and stream, Groovy method candidates, a signature
 * provider, elliptic-curve inputs or JUnit objects. Each method casts the slots for its own use,
 * so a call made in the wrong mode can throw ClassCastException.
 */
package com.orange;

import groovy.lang.MetaClassImpl;
import groovy.lang.MetaMethod;

import groovyjarjarantlr4.runtime.tree.TreeVisitorAction;
import groovyjarjarantlr4.v4.tool.Grammar;
import groovyjarjarantlr4.v4.tool.ast.GrammarAST;

import groovyjarjarasm.asm.Label;

import groovyjarjarpicocli.CommandLine;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.extensions.TestSetup;
import junit.framework.Protectable;
import junit.framework.TestCase;
import junit.framework.TestResult;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECLookupTable;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointPreCompInfo;
import org.bouncycastle.math.ec.FixedPointUtil;
import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.endo.ECEndomorphism;
import org.bouncycastle.math.ec.endo.EndoPreCompInfo;
import org.bouncycastle.pqc.crypto.gmss.GMSSDigestProvider;
import org.bouncycastle.util.Memoable;
import org.bouncycastle.util.Strings;
import org.codehaus.groovy.reflection.ParameterTypes;
import org.codehaus.groovy.runtime.MetaClassHelper;
import org.codehaus.groovy.runtime.metaclass.ClosureMetaClass;
import org.codehaus.groovy.util.FastArray;

public final class FlexibleHolder implements TreeVisitorAction, BiConsumer, Protectable, MethodSelector, PreCompCallback, GMSSDigestProvider, CallbackHolder {
   public Object first;
   public Object second;
   public int mode;

   public FlexibleHolder() {
      this(10);
      this.mode = 10;
   }

   /**
    * The parameter order is swapped: the first argument is stored in second and the second
    * argument in first.
    */
   public FlexibleHolder(Object second, Object first, int mode) {
      this.mode = mode;
      this.second = second;
      this.first = first;
   }

   public FlexibleHolder(Object first, Object second, int mode, int marker) {
      this.mode = mode;
      this.first = first;
      this.second = second;
   }

   public FlexibleHolder(Object ignored) {
      this(16);
      this.mode = 16;
   }

   public FlexibleHolder(String first) {
      this.mode = 5;
      this.first = first;
      this.second = null;
   }

   public FlexibleHolder(String first, List second) {
      this.mode = 5;
      this.first = first;
      this.second = second;
   }

   public FlexibleHolder(int mode) {
      this.mode = mode;
      switch (mode) {
       case 10:
         this.first = new Hashtable();
         this.second = new Hashtable();
         break;
       case 16:
         this.first = new Label();
         this.second = new Label();
       // Mode 16 falls through to this break, so it skips the logging defaults. Mode 19 leaves
       // both slots null.
       case 19:
         break;
       default:
         // The default case makes first the threshold LogLevel. A missing property gives WARN. A
         // value for which CommandLine.e returns true, or the word true in any case, gives INFO.
         // Any other value must name a constant (for example, debug becomes DEBUG); otherwise
         // valueOf throws IllegalArgumentException.
         String property = System.getProperty("groovyjarjarpicocli.trace");
         this.first = property == null ? LogLevel.WARN : (!CommandLine.e(property) && !"true".equalsIgnoreCase(property) ? LogLevel.valueOf(property.toUpperCase(Locale.ENGLISH)) : LogLevel.INFO);
         this.second = System.err;
      }

   }

   /**
    * Mode 17 chooses from the FastArray in first. No arguments and a single null argument each use
    * their own Groovy helper. Otherwise the candidates whose parameter types accept params are
    * kept: none gives null, one is returned, and several are ranked under the name of the Class in
    * second and the method name doCall. Other modes return first for zero arguments, second for
    * one, and null for more.
    */
   @Override
   public final Object selectMethod(Class[] params) {
      Object selected = null;
      switch (this.mode) {
       case 17:
         if (params.length == 0) {
            selected = MetaClassHelper.chooseEmptyMethodParams((FastArray) this.first);
         } else if (params.length == 1 && params[0] == null) {
            selected = MetaClassHelper.chooseMostGeneralMethodWith1NullParam((FastArray) this.first);
         } else {
            ArrayList candidates = new ArrayList();
            Object[] methods = ((FastArray)this.first).getArray();
            int count = ((FastArray) first).size();

            for(int index = 0; index != count; ++index) {
               Object method = methods[index];
               if (((ParameterTypes) method).isValidMethod(params)) {
                  candidates.add(method);
               }
            }

            count = candidates.size();
            if (count != 0) {
               if (1 == count) {
                  selected = candidates.get(0);
               } else {
                  String className = ((Class) this.second).getName();
                  MetaClassImpl metaClass = ClosureMetaClass.H;
                  selected = MetaClassImpl.doChooseMostSpecificParams(className, "doCall", candidates, params, true);
               }
            }

            return selected;
         }

         return selected;
       default:
         if (params.length == 0) {
            selected = (MetaMethod) this.first;
         } else if (params.length == 1) {
            selected = (MetaMethod) this.second;
         }

         return selected;
      }
   }

   /**
    * Adds one map entry per input. The key comes from the Function in second and the value from
    * the Function in first, both applied to the same input. A repeated key overwrites its earlier
    * value.
    */
   @Override
   public final void accept(Object target, Object input) throws Exception {
      ((Map) target).put(((Function) this.second).apply(input), ((Function) this.first).apply(input));
   }

   /**
     * Logs the specified message at the {@link LogLevel#DEBUG DEBUG} level.
     * @param msg the message string to be logged
     */
   public final void logDebug(String msg, Object... params) { LogLevel.log(LogLevel.DEBUG, this, msg, params); }
   /**
     * Appends a node to the tail of the queue.
     */
   public final synchronized void enqueue(QueueNode node) {
      // A null tail with a non-null head breaks the rule that head and tail are null together, so
      // enqueue throws rather than overwrite the head.
      if ((QueueNode) this.second != null) {
          ((QueueNode) this.second).next = node;
          this.second = node;
      } else {
          if ((QueueNode) this.first != null) {
            throw new IllegalStateException("Head present, but no tail");
          }

          this.second = node;
          this.first = node;
      }
      // Wakes threads waiting in take so they can poll the new node.
      notifyAll();
  }

   /**
    * Modes 6 and 8 read first as a provider name, and the default case reads it as a Provider
    * object. A null provider falls back to the default provider lookup. Mode 7 disregards the
    * algorithm argument and uses the one in second's AlgorithmHolder.
    */
   @Override
   public final Signature createSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
      switch (this.mode) {
       case 6:
         String providerName = (String) this.first;
         return providerName != null ? Signature.getInstance(algorithm, providerName) : Signature.getInstance(algorithm);
       case 7:
         Provider provider = (Provider) this.first;
         return provider != null ? Signature.getInstance(((AlgorithmHolder) second).algorithm, provider) : Signature.getInstance(((AlgorithmHolder) second).algorithm);
       case 8:
         String namedProvider = (String)this.first;
         return namedProvider != null ? Signature.getInstance(algorithm, namedProvider) : Signature.getInstance(algorithm);
       default:
         Provider fallbackProvider = (Provider)this.first;
         return fallbackProvider != null ? Signature.getInstance(algorithm, fallbackProvider) : Signature.getInstance(algorithm);
      }
   }

   /**
    * Finds the stored spelling through the lowercased key, then reads the value under that
    * spelling; an unknown key gives null. For example, after put2(v, "Host"),
    * getIgnoreCase("HOST") returns v. A null key throws NullPointerException from Hashtable.
    */
   public final Object getIgnoreCase(String key) {
      key = (String)((Hashtable) this.second).get(key == null ? null : Strings.toLowerCase(key));
      return null == key ? null : ((Hashtable) this.first).get(key);
   }

   /**
     * Logs the specified message at the {@link LogLevel#INFO INFO} level.
     * @param msg the message string to be logged
     */
   public final void logInfo(String msg, Object... params) { LogLevel.log(LogLevel.INFO, this, msg, params); }

   /**
     * Determines if messages at the {@link LogLevel#DEBUG DEBUG} level are currently enabled.
     * @return {@code true} if messages at DEBUG level are currently shown, {@code false} otherwise
     */
   public final boolean isDebugEnabled() { return ((LogLevel) this.first).isEnabled(LogLevel.DEBUG); }

   /**
     * Determines if messages at the {@link LogLevel#INFO INFO} level are currently enabled.
     * @return {@code true} if messages at INFO level are currently shown, {@code false} otherwise
     */
   public final boolean isInfoEnabled() { return ((LogLevel) this.first).isEnabled(LogLevel.INFO); }

   @Override
   public final Digest get() {
      // Each call copies the Memoable in first, so every caller gets its own digest state.
      return (Digest)((Memoable) this.first).copy();
   }

   public final Enumeration keys2() {
      return ((Hashtable)this.first).keys();
   }

   /**
     * Removes and returns the head element of the queue or {@code null} if the queue is empty.
     */
  public final synchronized QueueNode poll() {
      QueueNode temp;
      // Moves the head to its next link. When that empties the queue, the tail is cleared too,
      // which keeps head and tail null together.
      if ((temp = (QueueNode) this.first) != null) {
          this.first = ((QueueNode) this.first).next;
          if (this.first == null) {
            this.second = null;
          }
      }

      return temp;
  }

   public final synchronized QueueNode take() throws InterruptedException {
      // Waits only once, for at most one second, and releases the monitor while waiting. If no
      // node has arrived by then, poll returns null.
      if ((QueueNode) this.first == null) {
         this.wait(1000L);
      }

      return this.poll();
   }

   /**
    * Stores value under the key's own spelling. If another spelling of the same key is already
    * stored (for example host, then HOST), its entry is first removed from first. This keeps one
    * entry per lowercase key.
    */
   public final void put2(Object value, String key) {
      String lowerKey = key == null ? null : Strings.toLowerCase(key);
      String previousKey = (String)((Hashtable) this.second).get(lowerKey);
      if (null != previousKey) {
         ((Hashtable) this.first).remove(previousKey);
      }

      ((Hashtable) this.second).put(lowerKey, key);
      ((Hashtable) this.first).put(key, value);
   }

   /**
    * Removes the lowercase mapping first. If one existed, the value under the stored spelling is
    * removed and returned; otherwise the result is null.
    */
   public final Object remove2(String key) {
      key = (String)((Hashtable) this.second).remove(key == null ? null : Strings.toLowerCase(key));
      return null == key ? null : ((Hashtable) this.first).remove(key);
   }

   /**
     * Logs the specified message at the {@link LogLevel#WARN WARN} level.
     * @param msg the message string to be logged
     */
   public final void logWarn(String msg, Object... params) { LogLevel.log(LogLevel.WARN, this, msg, params); }

   @Override
   public final Object post(Object tree) {
      return tree;
   }

   /**
    * pre sets the Grammar in first on each node before its children are visited; post returns
    * nodes unchanged.
    */
   @Override
   public final Object pre(Object tree) {
      ((GrammarAST) tree).g = (Grammar) this.first;
      return tree;
   }

   /**
    * Mode 11 builds, or reuses, a fixed-point comb table for the point in second on the curve in
    * first. Other modes cache that point's image under the ECEndomorphism in first.
    */
   @Override
   public final PreCompInfo precompute(PreCompInfo existing) {
      PreCompInfo result = null;
      switch (this.mode) {
       case 11:
         if (existing instanceof FixedPointPreCompInfo) {
            result = (FixedPointPreCompInfo)existing;
         }

         int combSize = FixedPointUtil.getCombSize((ECCurve)this.first);
         // A comb size over 250 gives width 6 and a 64-entry table; anything smaller gives width 5
         // and 32 entries.
         int width = combSize > 250 ? 6 : 5;
         int tableSize = 1 << width;
         boolean reusable = result != null;
         // An existing FixedPointPreCompInfo is kept only if its lookup table has at least
         // tableSize entries.
         if (reusable) {
            ECLookupTable lookupTable = ((FixedPointPreCompInfo)result).getLookupTable();
            reusable = lookupTable != null && lookupTable.getSize() >= tableSize;
         }

         if (!reusable) {
            // Spacing is combSize divided by width, rounded up. For example, combSize 256 gives
            // width 6 and spacing (256 + 5) / 6 = 43.
            int spacing = (combSize + width - 1) / width;
            ECPoint[] basePoints = new ECPoint[width + 1];
            basePoints[0] = (ECPoint) this.second;

            int bit;
            for(bit = 1; bit < width; ++bit) {
               // Each point is the previous one doubled spacing times, so basePoints[i] is second
               // multiplied by 2 to the power i * spacing.
               basePoints[bit] = basePoints[bit - 1].timesPow2(spacing);
            }

            // This extra slot holds basePoints[0] minus basePoints[1], and it is stored as the
            // offset.
            basePoints[width] = basePoints[0].subtract(basePoints[1]);
            ((ECCurve)this.first).normalizeAll(basePoints);
            ECPoint[] table = new ECPoint[tableSize];
            table[0] = basePoints[0];

            // Bits are handled from high to low. For each bit, every index whose lowest set bit is
            // that bit gets the entry without the bit plus that bit's base point. For example,
            // with width 5, table[24] = table[16] + basePoints[3] = basePoints[0] + basePoints[4]
            // + basePoints[3].
            for(bit = width - 1; bit >= 0; --bit) {
               ECPoint point = basePoints[bit];
               int step = 1 << bit;

               int index;
               for(index = step; index < tableSize; index += step << 1) {
                  table[index] = table[index - step].add(point);
               }
            }

            ((ECCurve)this.first).normalizeAll(table);
            FixedPointPreCompInfo fixedInfo = new FixedPointPreCompInfo();
            fixedInfo.setLookupTable(((ECCurve)this.first).createCacheSafeLookupTable(table, 0, tableSize));
            fixedInfo.setOffset(basePoints[width]);
            fixedInfo.setWidth(width);
            result = fixedInfo;
         }

         return (PreCompInfo)result;
       default:
         if (existing instanceof EndoPreCompInfo) {
            result = (EndoPreCompInfo)existing;
         }

         ECEndomorphism endomorphism = (ECEndomorphism)this.first;
         // A cached result is reused only if it has the same endomorphism instance and a non-null
         // mapped point. Otherwise the point is mapped again and stored in a new EndoPreCompInfo.
         boolean hasMappedPoint = result != null && ((EndoPreCompInfo)result).getEndomorphism() == endomorphism && ((EndoPreCompInfo)result).getMappedPoint() != null;
         if (!hasMappedPoint) {
            ECPoint mappedPoint = ((ECEndomorphism)this.first).getPointMap().map((ECPoint) this.second);
            EndoPreCompInfo endoInfo = new EndoPreCompInfo();
            result = endoInfo;
            endoInfo.setEndomorphism((ECEndomorphism)this.first);
            endoInfo.setMappedPoint(mappedPoint);
         }

         return (PreCompInfo)result;
      }
   }

   /**
    * Mode 3 calls setUp, then basicRun with the TestResult in first, then tearDown, all on the
    * TestSetup in second. tearDown is skipped if either earlier call throws. Other modes call
    * runBare on the TestCase in first.
    */
   @Override
   public final void protect() throws Throwable {
      switch (this.mode) {
       case 3:
         ((TestSetup) this.second).setUp();
         ((TestSetup) this.second).basicRun((TestResult) this.first);
         ((TestSetup) this.second).tearDown();
         break;
       default:
         ((TestCase)this.first).runBare();
      }

   }
}

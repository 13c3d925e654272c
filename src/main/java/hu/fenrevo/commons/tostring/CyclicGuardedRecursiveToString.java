/*
 * Builds a readable string for an object graph by choosing a printer from the runtime class. Boxed
 * primitives, strings and dates print through String.valueOf, and enums print as
 * declaring-class.name. Iterables, arrays and maps list their contents in brackets, and any other
 * object lists its public getter values. Each container or bean starts with its canonical class
 * name, @ and identity hash code. A per-thread identity set records every container or bean
 * visited in the current pass, and a repeat prints <CYCLIC_REF> instead of recursing; only the
 * public appendTo and toString clear that set, when they finish.
 */
package hu.fenrevo.commons.tostring;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each instance wraps one subject. Nested values get their own short-lived instance through
 * appendObject, while the visited set is static and kept per thread.
 */
public class CyclicGuardedRecursiveToString {

  /**
   * Class for resolving different kind of types of appending property in the special {@link StringBuilder} buffer.
   */
  private static enum TypeProcessor {

    /**
     * Retrieves: Boolean, Byte, Short, Character, Integer, Long, Float, Double, Void, Object, String, Date, Calendar
     */
    ATOMIC {

      @Override
      void process(StringBuilder sb, Object object) {
        sb.append(String.valueOf(object));
      }

      @Override
      boolean supported(Type t) {
        // The match is on the exact runtime class, so a type missing from ATOMIC_TYPES, even a
        // subclass of a listed one, falls through to a later processor such as POJO.
        return ATOMIC_TYPES.contains(t);
      }

    },
    /**
     * Enum instances can be processed as {@link Class#getCanonicalName() canonical-name}.{@link Enum#name() name}.
     */
    ENUM {
      @Override
      void process(StringBuilder sb, Object object) {
        if (object == null) {
          sb.append(NULL_VALUE);
        } else {
          sb.append(((Enum<?>) object).getDeclaringClass().getCanonicalName()).append('.')
              .append(((Enum<?>) object).name());
        }
      }

      @Override
      boolean supported(Type t) {
        // A constant with its own class body is an instance of a subclass that is not an enum class.
        return t instanceof Class<?> && Enum.class.isAssignableFrom((Class<?>) t);
      }

    },
    /** Recurse through {@link Iterable}. */
    ITERABLE {

      @Override
      void process(StringBuilder sb, Object object) {
        if (object == null) {
          sb.append(NULL_VALUE);
          return;
        }

        appendClassName(sb, object);
        appendHashCode(sb, object);

        // The header is written before this check, so a repeat prints as class@hash<CYCLIC_REF>
        // with no brackets. Entries are never removed when a branch finishes, so any instance met
        // earlier in the same pass also gets the marker, even one that is shared rather than
        // cyclic.
        if (isCyclic(object)) {
          appendCyclicRef(sb);
        } else {
          appendContentStart(sb);
          // Marking before the elements are visited makes a list that contains itself print as
          // java.util.ArrayList@h[java.util.ArrayList@h<CYCLIC_REF>], where h is its identity
          // hash.
          grab(object);

          Iterator<?> i = ((Iterable<?>) object).iterator();
          if (!i.hasNext()) {
            appendContentEnd(sb);
            return;
          }

          // The first element is written outside the loop so that separators fall only between
          // elements: a list of 1 and 2 gives java.util.ArrayList@h[1, 2].
          appendObject(sb, i.next());
          while (i.hasNext()) {
            appendContentSeparator(sb);
            appendObject(sb, i.next());
          }

          appendContentEnd(sb);
        }
      }

      @Override
      boolean supported(Type t) {
        return classImplements(t, Iterable.class);
      }

    },
    /** Retrieves: arrays. */
    ARRAY {

      @Override
      void process(StringBuilder sb, Object object) {
        if (object == null) {
          sb.append(NULL_VALUE);
          return;
        }

        appendClassName(sb, object);
        appendHashCode(sb, object);

        if (isCyclic(object)) {
          appendCyclicRef(sb);
        } else {
          appendContentStart(sb);
          grab(object);

          // Array.getLength and Array.get also handle primitive arrays by boxing each element, so
          // new int[]{1, 2} prints as int[]@h[1, 2] through ATOMIC.
          int length = Array.getLength(object);
          if (length == 0) {
            appendContentEnd(sb);
            return;
          }
          appendObject(sb, Array.get(object, 0));
          for (int i = 1; i < length; ++i) {
            appendContentSeparator(sb);
            appendObject(sb, Array.get(object, i));
          }

          appendContentEnd(sb);
        }
      }

      @Override
      boolean supported(Type t) {
        return t instanceof Class && ((Class<?>) t).isArray();
      }

    },
    /** Recurse through {@link Map}. */
    MAP {

      @Override
      void process(StringBuilder sb, Object object) {
        if (object == null) {
          sb.append(NULL_VALUE);
          return;
        }

        appendClassName(sb, object);
        appendHashCode(sb, object);

        if (isCyclic(object)) {
          appendCyclicRef(sb);
        } else {
          appendContentStart(sb);
          grab(object);

          @SuppressWarnings("unchecked")
          Iterator<Map.Entry<Object, Object>> i = ((Map<Object, Object>) object).entrySet().iterator();
          if (!i.hasNext()) {
            appendContentEnd(sb);
            return;
          }

          // Entries print as key = value in the map's own iteration order, so a map holding a to 1
          // gives java.util.HashMap@h[a = 1]. Keys recurse just like values.
          appendKeyValue(sb, i.next());
          while (i.hasNext()) {
            appendContentSeparator(sb);
            appendKeyValue(sb, i.next());
          }

          appendContentEnd(sb);
        }
      }

      @Override
      boolean supported(Type t) {
        return classImplements(t, Map.class);
      }

    },
    /** POJO - uses getter methods. */
    POJO {

      /** Tricky method for figure-out field/property names from getter method names. */
      private TreeMap<String, Method> gatherInterestedMethods(Object object) {
        // The TreeMap keys properties by their stripped name, so output follows String order, in
        // which upper-case letters sort before lower-case ones.
        TreeMap<String, Method> im = new TreeMap<>();
        // getMethods returns public methods, inherited ones included. getClass is dropped below
        // because Object declares it.
        for (Method m : object.getClass().getMethods()) {
          if (!Modifier.isStatic(m.getModifiers())) {
            String methodName = m.getName();
            // The prefix is removed without checking what follows it, so a method named issue
            // becomes the key sue and getaway becomes away.
            String propertyName = cutMethodName(methodName);
            // A changed length means an is/get prefix was removed; a bare get or is leaves no name.
            // Only non-void instance methods with no parameters that are not declared on Object are kept.
            if ((propertyName.length() != methodName.length())
                && !propertyName.isEmpty()
                && (m.getGenericReturnType() != void.class)
                && (m.getParameterTypes().length <= 0)
                && (m.getDeclaringClass() != Object.class)) {
              // If both isX and getX qualify, they share the key X and the one put last remains.
              // That depends on the order getMethods returns, which is not specified.
              im.put(propertyName, m);
            }
          }
        }
        return im;
      }

      @Override
      void process(StringBuilder sb, Object object) {
        if (object == null) {
          sb.append(NULL_VALUE);
          return;
        }

        appendClassName(sb, object);
        appendHashCode(sb, object);

        if (isCyclic(object)) {
          appendCyclicRef(sb);
        } else {
          appendContentStart(sb);
          // Getters are gathered before the bean is marked. A bean with no qualifying getter
          // prints as class@h[] and is never marked, so a later repeat of it prints in full again.
          TreeMap<String, Method> im = gatherInterestedMethods(object);
          if (im.isEmpty()) {
            appendContentEnd(sb);
            return;
          }

          Iterator<Map.Entry<String, Method>> i = im.entrySet().iterator();
          boolean first = true;
          // Marking happens before any getter runs, so a getter that returns the bean itself, or
          // leads back to it, prints the cyclic marker.
          grab(object);
          while (i.hasNext()) {
            Map.Entry<String, Method> getter = i.next();
            if (first) {
              first = false;
            } else {
              appendContentSeparator(sb);
            }
            Object value;
            Method m = getter.getValue();
            // An exception thrown by the getter itself arrives wrapped in
            // InvocationTargetException. Each failure becomes a marker string that prints through
            // ATOMIC, so one failing getter does not stop the others.
            try {
              value = m.invoke(object);
            } catch (IllegalAccessException e) {
              value = "<ILLEGAL_ACCESS>";
            } catch (IllegalArgumentException e) {
              value = "<ILLEGAL_ARGUMENT>";
            } catch (InvocationTargetException e) {
              value = "<INVOCATION_TARGET>";
            }
            // The first char of the key is lower-cased, so getFirstName returning Ann prints
            // firstName = Ann.
            appendField(sb, getter.getKey(), value);
          }

          appendContentEnd(sb);
        }
      }

      @Override
      boolean supported(Type t) {
        // This accepts every type, which is why it has to stay the last constant.
        return true;
      }
    };

    /**
     * String.valueOf on a null Object yields the text null, which is printed for every null value,
     * element, key or bean.
     */
    private static final String NULL_VALUE = String.valueOf((Object) null);
    private static final String CYCLIC_REF = "<CYCLIC_REF>";

    /** Find the most special processor that can manage the object's class. */
    public static TypeProcessor find(Type t) {
      // Constants are tried in declaration order and the first match wins. ATOMIC and ENUM
      // therefore come before the container checks, ITERABLE beats MAP for a class that implements
      // both, and POJO takes whatever is left.
      for (TypeProcessor processor : values()) {
        if (processor.supported(t)) {
          return processor;
        }
      }
      return null;
    }

    protected void appendClassName(StringBuilder sb, Object object) {
      sb.append(object.getClass().getCanonicalName());
    }

    protected void appendContentEnd(StringBuilder sb) {
      sb.append(']');
    }

    protected void appendContentSeparator(StringBuilder sb) {
      sb.append(", ");
    }

    protected void appendContentStart(StringBuilder sb) {
      sb.append('[');
    }

    protected void appendCyclicRef(StringBuilder sb) {
      sb.append(CYCLIC_REF);
    }

    protected void appendField(StringBuilder sb, String name, Object value) {
      // The name is never empty here, because gatherInterestedMethods drops empty keys, so
      // charAt(0) always has a char.
      sb.append(Character.toLowerCase(name.charAt(0))).append(name.substring(1)).append(" = ");
      appendObject(sb, value);
    }

    protected void appendHashCode(StringBuilder sb, Object object) {
      // The identity hash is used so that no overridden hashCode is called, and so the number
      // matches the identity-based visited set.
      sb.append('@').append(System.identityHashCode(object));
    }

    protected void appendKeyValue(StringBuilder sb, Map.Entry<Object, Object> pair) {
      appendObject(sb, pair.getKey());
      sb.append(" = ");
      appendObject(sb, pair.getValue());
    }

    protected void appendObject(StringBuilder sb, Object object) {
      if (object == null) {
        sb.append(NULL_VALUE);
        return;
      }

      // A fresh instance per value reuses the dispatch but calls appendToInternal, not appendTo.
      // The thread's visited set therefore survives until the outermost call ends.
      new CyclicGuardedRecursiveToString(object).appendToInternal(sb);
    }

    /** Check the whole interface hierarchy to find interface assignability. */
    protected boolean classImplements(Type t, Class<?> _interface) {
      // Collects the direct interfaces of the class and of each superclass up to Object, then
      // walks their superinterfaces breadth first, skipping ones still queued. t must be a class
      // whose superclass chain reaches Object, as every runtime class of an object does.
      if (t instanceof Class<?>) {
        Queue<Class<?>> ifaces = new LinkedList<>();
        for (Class<?> c = (Class<?>) t; c != Object.class; c = c.getSuperclass()) {
          for (Class<?> ifc : c.getInterfaces()) {
            if (!ifaces.contains(ifc)) {
              ifaces.add(ifc);
            }
          }
        }
        Class<?> next;
        while ((next = ifaces.poll()) != null) {
          // The test is identity with the exact interface, which may be reached directly or
          // through any superinterface.
          if (next == _interface) {
            return true;
          }
          for (Class<?> ifc : next.getInterfaces()) {
            if (!ifaces.contains(ifc)) {
              ifaces.add(ifc);
            }
          }
        }
      }
      return false;
    }

    protected String cutMethodName(String m) {
      return m.replaceFirst("^(is|get)", "");
    }

    abstract void process(StringBuilder sb, Object object);

    abstract boolean supported(Type t);

  }

  /**
   * The set is per thread, so passes on different threads do not see each other's objects.
   * IdentityHashMap compares by reference, so two equal but distinct collections both print in
   * full, and equals or hashCode of visited objects is never called.
   */
  private static final ThreadLocal<IdentityHashMap<Object, Object>> CYCLIC_GUARD = new ThreadLocal<>();
  private static final Set<Type> ATOMIC_TYPES;

  static {
    // Membership is checked against the exact runtime class, so, for example, a subclass of Date
    // is not atomic.
    Set<Type> atomicTypes = new HashSet<>();
    atomicTypes.add(Boolean.class);
    atomicTypes.add(boolean.class);
    atomicTypes.add(Byte.class);
    atomicTypes.add(byte.class);
    atomicTypes.add(Short.class);
    atomicTypes.add(short.class);
    atomicTypes.add(Character.class);
    atomicTypes.add(char.class);
    atomicTypes.add(Integer.class);
    atomicTypes.add(int.class);
    atomicTypes.add(Long.class);
    atomicTypes.add(long.class);
    atomicTypes.add(Float.class);
    atomicTypes.add(float.class);
    atomicTypes.add(Double.class);
    atomicTypes.add(double.class);
    atomicTypes.add(Void.class);
    atomicTypes.add(void.class);
    atomicTypes.add(Object.class);
    atomicTypes.add(String.class);
    atomicTypes.add(Date.class);
    atomicTypes.add(Calendar.class);
    ATOMIC_TYPES = Collections.unmodifiableSet(atomicTypes);
  }

  /** Mark as already processed (in the current thread). */
  private static void grab(Object object) {
    if (object == null) {
      return;
    }

    IdentityHashMap<Object, Object> cg = CYCLIC_GUARD.get();
    // The map is created lazily on the first mark of a pass, and releaseAll drops it again.
    if (cg == null) {
      cg = new IdentityHashMap<>();
      CYCLIC_GUARD.set(cg);
    }
    // Only the key matters: isCyclic uses containsKey, so a null value still marks the object.
    cg.put(object, null);
  }

  /** Checks if an object has already processed (in the current thread). */
  private static boolean isCyclic(Object object) {
    // With no map for this thread, nothing has been marked yet, so the answer is false.
    return ((object != null) && (CYCLIC_GUARD.get() != null)) ? CYCLIC_GUARD.get().containsKey(object) : false;
  }

  private static void releaseAll() {
    // Removing the thread-local, rather than emptying the map, leaves nothing attached to the
    // thread between passes.
    CYCLIC_GUARD.remove();
  }

  private final Object subject;

  /**
   * subject must be non-null, because appendToInternal calls getClass on it. appendObject prints
   * null itself before it creates an instance.
   */
  public CyclicGuardedRecursiveToString(Object subject) {
    this.subject = subject;
  }

  /**
   * This is a top-level pass. The finally block clears the visited set even when a getter or an
   * element throws, so the next pass on this thread starts empty. A call made on the same thread
   * while another pass is running also clears that pass's set.
   */
  public void appendTo(StringBuilder sb) {
    try {
      appendToInternal(sb);
    } finally {
      releaseAll();
    }
  }

  private void appendToInternal(StringBuilder sb) {
    // Dispatch uses the subject's runtime class, not any declared type.
    TypeProcessor processor = TypeProcessor.find(subject.getClass());
    if (processor == null) {
      grab(subject);
      sb.append(subject.toString());
    } else {
      processor.process(sb, subject);
    }
  }

  @Override
  public String toString() {
    try {
      StringBuilder sb = new StringBuilder();
      // This works like appendTo but with its own buffer. appendToInternal is called directly, so
      // the release happens exactly once, in this finally block.
      appendToInternal(sb);
      return sb.toString();
    } finally {
      releaseAll();
    }
  }

}

package com.qualara.language.management;

import com.qualara.util.jmx.MBeanServerManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Tells the language component in this VM, through JMX notifications, that
 * its strings changed, or that its debug mode or cache setting changed.
 */
public final class LanguageManagement extends NotificationBroadcasterSupport
	implements LanguageManagementMBean {

	public static final String TYPE_INVALIDATE = "com.qualara.language.management.invalidate.local";
	public static final String TYPE_DEBUG = "com.qualara.language.management.debug.local";
	public static final String TYPE_ENABLE_CACHE = "com.qualara.language.management.enable.cache.local";
	public static final String TYPE_REFRESH = "com.qualara.language.management.refresh.local";

	private static final String OBJECT_NAME = "com.qualara.language:type=LanguageManagement,copy="
		+ Integer.toHexString(System.identityHashCode(LanguageManagement.class));

	private static LanguageManagement s_instance;
	private static ObjectName s_objectName;
	private static long s_sequence;

	private LanguageManagement() {
	}

	/**
	 * @return the broadcaster, registered on the MBean server on first use
	 */
	private static synchronized LanguageManagement getInstance() {
		if (s_instance == null) {
			try {
				ObjectName objectName = new ObjectName(OBJECT_NAME);
				LanguageManagement instance = new LanguageManagement();
				getServer().registerMBean(instance, objectName);
				s_objectName = objectName;
				s_instance = instance;
			} catch (JMException eJm) {
				throw new IllegalStateException(eJm);
			}
		}
		return s_instance;
	}

	private static MBeanServer getServer() {
		return MBeanServerManagementFactory.getMBeanServer();
	}

	/**
	 * @param inListener gets every local notification from now on
	 * @return the name of the broadcaster the listener was added to
	 */
	public static ObjectName addLocalListener(NotificationListener inListener) {
		getInstance();
		try {
			getServer().addNotificationListener(s_objectName, inListener, null, null);
		} catch (JMException eJm) {
			throw new IllegalStateException(eJm);
		}
		return s_objectName;
	}

	/**
	 * @param inObjectName the name addLocalListener returned
	 * @param inListener the listener to remove
	 */
	public static void removeLocalListener(ObjectName inObjectName, NotificationListener inListener) {
		try {
			getServer().removeNotificationListener(inObjectName, inListener);
		} catch (JMException eJm) {
			throw new IllegalStateException(eJm);
		}
	}

	/**
	 * The strings changed: caches must be reloaded.
	 * @param inOrigin where the change comes from
	 */
	public static void broadcastLocalInvalidation(String inOrigin) {
		broadcast(TYPE_INVALIDATE, inOrigin, new String[] {inOrigin});
	}

	/**
	 * @param inOrigin where the change comes from
	 * @param inTextKey the text key of the new debug mode
	 */
	public static void broadcastLocalDebug(String inOrigin, String inTextKey) {
		broadcast(TYPE_DEBUG, inOrigin, new String[] {inOrigin, inTextKey});
	}

	/**
	 * @param inOrigin where the change comes from
	 * @param inEnabled whether the cache is enabled
	 */
	public static void broadcastLocalEnableCache(String inOrigin, Boolean inEnabled) {
		broadcast(TYPE_ENABLE_CACHE, inOrigin, new Object[] {inOrigin, inEnabled});
	}

	/**
	 * @param inOrigin where the request comes from
	 */
	public static void broadcastLocalRefresh(String inOrigin) {
		broadcast(TYPE_REFRESH, inOrigin, new String[] {inOrigin});
	}

	private static void broadcast(String inType, String inOrigin, Object inUserData) {
		LanguageManagement instance = getInstance();
		Notification notification;
		synchronized (LanguageManagement.class) {
			notification = new Notification(inType, s_objectName, ++s_sequence, inOrigin);
		}
		notification.setUserData(inUserData);
		instance.sendNotification(notification);
	}
}

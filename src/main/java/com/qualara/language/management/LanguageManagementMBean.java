package com.qualara.language.management;

/**
 * The management interface of LanguageManagement: it has no attributes or
 * operations, the MBean only sends notifications.
 */
public interface LanguageManagementMBean {
}

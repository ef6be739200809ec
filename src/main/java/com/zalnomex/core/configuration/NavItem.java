package com.zalnomex.core.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the configuration's sidebar_items. Nothing reads its keys yet, so they are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NavItem {
}

package com.taobao.statistic;

/**
 * Control types of tracked clicks; TBUserTrackProxy looks them up by name.
 */
public enum CT
{
	Frame, NavigationBar, Bar, Tab, List, ListItem, SlideBar, HypeLink, Image, Button, Text, Combo, Menu, Map, MenuItem,
	Option, Dialog, Check, Browser, Textarea
}

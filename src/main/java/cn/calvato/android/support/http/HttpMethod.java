/*
 * Request kinds; executeNormalTask handles only Post and Get.
 */
package cn.calvato.android.support.http;

public enum HttpMethod {
	Post, Get,Get_AVATAR_File,Get_PICTURE_FILE
}

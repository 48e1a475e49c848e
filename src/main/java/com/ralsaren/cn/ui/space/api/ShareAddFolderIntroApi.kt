/*
 * Declares an empty interface with no endpoints or members.
 */
package com.ralsaren.cn.ui.space.api

interface ShareAddFolderIntroApi

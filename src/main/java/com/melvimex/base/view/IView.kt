/*
 * Declares an empty marker interface that view classes such as InjectionActivity implement.
 */
package com.melvimex.base.view

interface IView

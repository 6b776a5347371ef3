/*
 * Empty marker interface for view model types, declaring no members.
 */
package com.melvimex.base.viewmodel

interface IViewModel

<#-- The parts of a service description (SCPD), for the serviceDescription-<service>.ftl templates:
  action: the name, then each argument as "direction name relatedStateVariable";
  var: name, data type, sendEvents, then the allowed values if any; range: name, data type, sendEvents, minimum, maximum, step. -->
<#macro action name args...>
<action><name>${name}</name><#if args?has_content><argumentList><#list args as arg><#assign a = arg?split(" ")><argument><name>${a[1]}</name><direction>${a[0]}</direction><relatedStateVariable>${a[2]}</relatedStateVariable></argument></#list></argumentList></#if></action>
</#macro>
<#macro var name type events values...>
<stateVariable sendEvents="${events}"><name>${name}</name><dataType>${type}</dataType><#if values?has_content><allowedValueList><#list values as value><allowedValue>${value}</allowedValue></#list></allowedValueList></#if></stateVariable>
</#macro>
<#macro range name type events min max step>
<stateVariable sendEvents="${events}"><name>${name}</name><dataType>${type}</dataType><allowedValueRange><minimum>${min}</minimum><maximum>${max}</maximum><step>${step}</step></allowedValueRange></stateVariable>
</#macro>

// Sets and reads the glove's buttons through AndroidHandler; every number is an ordinal of
// GloveSDK's enums (buttons, press types, actions).
var ACTIONS = ["Start capture", "Stop capture", "Camera on", "Camera off", "Switch mode",
  "Play / pause", "Next track", "Previous track", "Volume up", "Volume down"];

function options(names) {
  return names.map(function (name, i) { return "<option value=" + i + ">" + name + "</option>"; }).join("");
}

// Writes the controls, offering the first actionCount actions.
function gloveControls(actionCount) {
  document.write("<p>Button <select id=button>" + options(["1", "2", "3", "4"]) + "</select> " +
    "<select id=type>" + options(["Short press", "Long press"]) + "</select> " +
    "<button onclick=readButton()>Read</button></p>" +
    "<p>Action <select id=action>" + options(ACTIONS.slice(0, actionCount)) + "</select> " +
    "<label><input type=checkbox id=activation> Active</label> " +
    "<button onclick=setButton()>Set</button></p><p id=status></p>");
}

function number(id) { return parseInt(document.getElementById(id).value); }

function show(text) { document.getElementById("status").textContent = text; }

function readButton() {
  var reply = JSON.parse(AndroidHandler.GetButton(number("button"), number("type")));
  show(reply.action < 0 ? "The glove is still answering another query" :
    ACTIONS[reply.action] + ", " + (reply.activation ? "active" : "inactive"));
}

function setButton() {
  AndroidHandler.SetButton(number("button"), number("type"), number("action"),
    document.getElementById("activation").checked);
  show("Set");
}

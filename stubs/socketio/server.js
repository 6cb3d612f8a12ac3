// socket.io server for omcapi/OMCApiSocket (omcprotocol/omcSocket/OMCSocketClient): the real
// socket.io package from npm (4.x, protocol v5, which io.socket:socket.io-client 2.x speaks),
// listening on 127.0.0.1 only. It answers from what it is sent:
//  - a client that connects gets a "message" event with its own socket id;
//  - a client's "message" event is sent back to every connected client as "message";
//  - each line "EVENT PAYLOAD" on standard input is emitted as EVENT with PAYLOAD to every client.
// It prints "socket.io stand-in listening on PORT" once it listens. With the argument
// --exit-with-stdin (as tests start it) it ends when its standard input closes.
// Start it alone: (cd stubs/socketio && npm ci && node server.js 3000)   (port 0: a free one)
const http = require('http');
const readline = require('readline');
const { Server } = require('socket.io');

const httpServer = http.createServer();
const io = new Server(httpServer);

io.on('connection', (socket) => {
    socket.emit('message', JSON.stringify({ event: 'welcome', id: socket.id }));
    socket.on('message', (...args) => io.emit('message', ...args));
});

readline.createInterface({ input: process.stdin }).on('line', (line) => {
    const space = line.indexOf(' ');
    if (space > 0) {
        io.emit(line.slice(0, space), line.slice(space + 1));
    }
}).on('close', () => {
    if (process.argv.includes('--exit-with-stdin')) {
        process.exit(0);
    }
});

httpServer.listen(Number(process.argv[2] || 3000), '127.0.0.1', () => {
    console.log('socket.io stand-in listening on ' + httpServer.address().port);
});
